/*
 * Builds and shows a separate window with the details of one board: price, MCU name, buy and
 * repository links, a picture, a description, a feature list and the board's documents grouped by
 * category. open creates the shell and places it beside the parent, then builds the widgets (head
 * row, center area, document sections, image listener), fills in price and picture, and finally
 * sizes the scroll area. Text, prices and buy links come in a Chinese or a global variant, picked
 * by LangUtil.isZh. Links open in the system browser through java.awt.Desktop, the large picture
 * opens in the default application, and document names start an external "explorer" command.
 */
package org.almetia.studio.project.ui.wizard;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.common.ui.resource.SWTResourceManager;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.util.ProjectCreateUtil;
import org.almetia.studio.common.lang.LangUtil;
import org.almetia.studio.verycommon2.core.pack.BoardDoc;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;

public class BoardInfoDialog {

	/**
	 * Width in pixels of the window; setBoardInfoShellPoint uses it both for the new width and to
	 * test whether the window fits beside the parent.
	 */
	public static final int BOARD_WIDTH = 980;
	public static final int BOARD_HEIGHT = 800;

	private Shell boardInfoShell;

	/**
	 * Board whose data fills every widget; the constructor replaces a null board, or one whose
	 * getBoard() is null, with a fresh BoardPojo.
	 */
	private BoardPojo board;

	private Label boardImageLabel;

	private StyledText descipt;

	private StyledText featurelistText;

	/**
	 * Shows the chip name; filled while the head row is built.
	 */
	private Label mcuValue;

	/**
	 * Empty until initBoardInfo sets the Chinese or global price.
	 */
	private Label boardPriceValue;

	protected boolean isCtrlKeyPress = false;

	private Composite mainComposite;

	/**
	 * Each pass of setFeatureList overwrites this, so afterwards it points only at the last bullet
	 * label created.
	 */
	private Label featutrdotLabel;

	public BoardInfoDialog(BoardPojo board) {
		if (board == null || board.getBoard() == null) {
			this.board = new BoardPojo();
		} else {
			this.board = board;
		}

	}

	/**
	 * The shell must exist before setBoardInfoShellPoint runs, because that method returns null
	 * unless boardInfoShell is set and not disposed. Widgets are built before initBoardInfo, which
	 * writes into boardPriceValue and boardImageLabel. The content is filled in before setMinSize,
	 * so the vertical scroll range matches the real height.
	 */
	public void open(Shell parentShell) {
		boardInfoShell = new Shell(parentShell, SWT.CLOSE);
		boardInfoShell.setText(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_10, board.getBoard().getName()));
		Rectangle shellRectangle = setBoardInfoShellPoint(parentShell);
		boardInfoShell.setBounds(shellRectangle);
		Image logo = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/logo.png");
		boardInfoShell.setImage(logo);
		boardInfoShell.setLayout(new FillLayout());
		GridData layoutData = new GridData(GridData.FILL_VERTICAL);
		boardInfoShell.setLayoutData(layoutData);
		boardInfoShell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		ScrolledComposite scrolledComposite = new ScrolledComposite(boardInfoShell, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		mainComposite = new Composite(scrolledComposite, SWT.BORDER);
		GridData resultData = new GridData(GridData.FILL_VERTICAL);
		GridLayout layout = new GridLayout(3, false);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(resultData);
		mainComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		createBoardInfoComposite(mainComposite);
		initBoardInfo();
		scrolledComposite.setContent(mainComposite);
		// The natural size of the filled content becomes the scroll minimum; once the window is
		// shorter than that, the vertical scroll bar appears.
		scrolledComposite.setMinSize(scrolledComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		boardInfoShell.layout();
		boardInfoShell.open();
	}

	/**
	 * Disposes whichever shell is passed, not boardInfoShell; a null argument does nothing.
	 */
	public void close(Shell parentShell) {
		if (parentShell != null) {
			parentShell.dispose();
		}
	}

	/**
	 * The order sets the grid layout: the head adds three composites that fill the three columns
	 * of mainComposite, and the center and document areas each span all three. addListener comes
	 * last because it needs boardImageLabel, which the center step creates.
	 */
	private void createBoardInfoComposite(Composite parent) {
		createHeadComposite(parent);
		createCeneterComposite(parent);
		createDocComposite(parent);
		addListener();
	}

	/**
	 * Builds the three cells of the first row: price with a buy link, MCU name, and repository
	 * link.
	 */
	private void createHeadComposite(Composite parent) {
		// boardPriceG
		Composite boardPriceG = new Composite(parent, SWT.SHADOW_ETCHED_IN);
		GridLayout layout = new GridLayout(3, false);
		layout.marginLeft = 15;
		boardPriceG.setLayout(layout);
		GridData gBordPriceData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gBordPriceData.heightHint = 35;
		boardPriceG.setLayoutData(gBordPriceData);
		boardPriceG.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Label boardPriceLable = new Label(boardPriceG, SWT.NONE);
		GridData gdPriceLable = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		boardPriceLable.setLayoutData(gdPriceLable);
		boardPriceLable.setText(Messages.RTTWizardNewProjectBoardInfo_1);
		boardPriceLable.setFont(SWTResourceManager.getFont("Microsoft YaHei", 10, SWT.BOLD));
		boardPriceLable.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Left without text here; initBoardInfo sets it later.
		boardPriceValue = new Label(boardPriceG, SWT.NONE);
		GridData gdPrice = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gdPrice.horizontalIndent = 5;
		gdPrice.verticalIndent = 2;
		boardPriceValue.setLayoutData(gdPrice);

		// BuyImageLabel
		Composite buyComposite = new Composite(boardPriceG, SWT.NONE);
		GridLayout glBuy = new GridLayout();
		glBuy.numColumns = 2;
		GridData gdBuyData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdBuyData.verticalAlignment = GridData.VERTICAL_ALIGN_END;
		gdBuyData.horizontalIndent = 50;
		buyComposite.setLayout(glBuy);
		buyComposite.setLayoutData(gdBuyData);
		buyComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Label boardBuyImage = new Label(buyComposite, SWT.NONE);
		GridData gdBuyImage = new GridData(GridData.HORIZONTAL_ALIGN_END);
		boardBuyImage.setLayoutData(gdBuyImage);
		Image buyImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/cart-go.png");
		boardBuyImage.setImage(buyImage);
		boardBuyImage.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Link link = new Link(buyComposite, SWT.WRAP);
		link.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		link.setText("<a>" + Messages.RTTWizardNewProjectBoardInfo_2 + "</a>");
		String board_buy_url_cn = board.getBoard().getBuy_url_cn();
		String board_buy_url_global = board.getBoard().getBuy_url_global();
		link.setToolTipText(LangUtil.isZh() ? board_buy_url_cn : board_buy_url_global);
		// The URL is picked once, when this method runs, and the listener uses that captured
		// value, the same one shown in the tooltip.
		link.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> linkPressed(LangUtil.isZh() ? board_buy_url_cn : board_buy_url_global)));
		link.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		// MCU
		Composite mcuGroup = new Composite(parent, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginTop = 1;
		mcuGroup.setLayout(layout);
		GridData gdmcuGroup = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdmcuGroup.heightHint = 35;
		gdmcuGroup.horizontalIndent = 20;
		mcuGroup.setLayoutData(gdmcuGroup);
		mcuGroup.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Label mcuLable = new Label(mcuGroup, SWT.NONE);
		GridData gdMculabel = new GridData(GridData.VERTICAL_ALIGN_END);
		mcuLable.setLayoutData(gdMculabel);
		mcuLable.setText(Messages.RTTWizardNewProjectBoardInfo_3);
		mcuLable.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		mcuLable.setFont(SWTResourceManager.getFont("Microsoft YaHei", 10, SWT.BOLD));

		mcuValue = new Label(mcuGroup, SWT.NONE);
		GridData gdMcu = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gdMcu.verticalIndent = 5;
		gdMcu.horizontalIndent = 10;
		mcuValue.setLayoutData(gdMcu);
		mcuValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Reads the chip through board.getChip(), so the board must carry a chip object.
		mcuValue.setText(board.getChip().getChip_name());

		// BaordRepo
		Composite baordRepoComposite = new Composite(parent, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginTop = 5;
		baordRepoComposite.setLayout(layout);
		GridData gdReopData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdReopData.heightHint = 35;
		gdReopData.horizontalIndent = 10;
		baordRepoComposite.setLayoutData(gdReopData);
		baordRepoComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Label boardReopImage = new Label(baordRepoComposite, SWT.NONE);
		GridData gdBoardReop = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
		gdBoardReop.grabExcessHorizontalSpace = true;
		boardReopImage.setLayoutData(gdBoardReop);
		Image boardRepoImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/github-mark.png");
		boardReopImage.setImage(boardRepoImage);
		boardReopImage.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Link boardRepoLink = new Link(baordRepoComposite, SWT.WRAP);
		boardRepoLink.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
		boardRepoLink.setText("<a>" + Messages.RTTWizardNewProjectBoardInfo_repo_url + "</a>");
		// Captured once; the tooltip shows an empty string when there is no URL, and the click
		// handler checks for null or empty again.
		String boardRepoUrl = board.getBoard_repo_url();
		boardRepoLink.setToolTipText(boardRepoUrl == null ? "" : boardRepoUrl);
		boardRepoLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no repository URL, the user sees an information dialog and no browser is
				// started.
				if (boardRepoUrl == null || boardRepoUrl.isEmpty()) {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.RTTWizardNewProjectBoardInfo_url_not_found,
							Messages.RTTWizardNewProjectBoardInfo_url_not_found_msg);
					return;
				}
				linkPressed(boardRepoUrl);
			}
		});

		boardRepoLink.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

	}

	/**
	 * Builds the bordered middle area: the board picture on the left spanning three rows, and on
	 * the right the description, a "features" heading and the bullet list.
	 */
	private void createCeneterComposite(Composite parent) {
		Composite desciptionComposite = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 0;
		desciptionComposite.setLayout(layout);
		GridData gdDescriptComposite = new GridData();
		gdDescriptComposite.widthHint = 920;
		gdDescriptComposite.horizontalSpan = 3;
		gdDescriptComposite.horizontalIndent = 15;
		desciptionComposite.setLayoutData(gdDescriptComposite);
		desciptionComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		boardImageLabel = new Label(desciptionComposite, SWT.NONE);
		GridData gdBoardImage = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdBoardImage.verticalSpan = 3;
		gdBoardImage.widthHint = 200;
		gdBoardImage.heightHint = 300;
		gdBoardImage.verticalAlignment = SWT.TOP;
		boardImageLabel.setLayoutData(gdBoardImage);
		boardImageLabel.setToolTipText(Messages.RTTWizardNewProjectBoardComposite_9);
		// The cursor comes from makeZoomCursor with the zoom-in icon, to show that a click opens
		// the large picture (see addListener).
		boardImageLabel.setCursor(makeZoomCursor(boardImageLabel.getDisplay(), true));
		boardImageLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		Composite rightComposite = new Composite(desciptionComposite, SWT.NONE);
		rightComposite.setLayout(new GridLayout());
		GridData layoutData = new GridData(GridData.FILL_VERTICAL);
		rightComposite.setLayoutData(layoutData);
		rightComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		descipt = new StyledText(rightComposite, SWT.WRAP | SWT.READ_ONLY);
		GridData gdDescript = new GridData();
		gdDescript.widthHint = 710;
		descipt.setLayoutData(gdDescript);
		String board_description_zh = board.getBoard().getDescription_zh();
		String board_description_en = board.getBoard().getDescription_en();
		// A null description in the chosen language becomes an empty string, so setText never gets
		// null.
		descipt.setText(LangUtil.isZh() ? (board_description_zh == null ? "" : board_description_zh) : (board_description_en == null ? "" : board_description_en));
		descipt.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		Label featureLabel = new Label(rightComposite, SWT.NONE);
		GridData gdFeatureLabel = new GridData();
		gdFeatureLabel.verticalIndent = 5;
		featureLabel.setLayoutData(gdFeatureLabel);
		featureLabel.setText(Messages.RTTWizardNewProjectBoardInfo_4);
		featureLabel.setFont(SWTResourceManager.getFont("Microsoft YaHei", 12, SWT.BOLD));
		featureLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Composite fetrueComposite = new Composite(rightComposite, SWT.NONE);
		GridLayout glFeature = new GridLayout(2, false);
		fetrueComposite.setLayout(glFeature);
		GridData gdFeatrueList = new GridData(GridData.FILL_VERTICAL);
		gdFeatrueList.widthHint = 710;
		gdFeatrueList.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		fetrueComposite.setLayoutData(gdFeatrueList);
		fetrueComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		setFeatureList(fetrueComposite);

	}

	/**
	 * Makes a form in the third grid area and adds one collapsible section per document category,
	 * in the order groupBoardDoc returns.
	 */
	private void createDocComposite(Composite parent) {
		final ScrolledForm form = new ScrolledForm(parent, SWT.NONE);
		final FormToolkit toolkit = new FormToolkit(form.getDisplay());
		GridLayout layout = new GridLayout();
		form.getBody().setLayout(layout);
		GridData gData = new GridData();
		gData.horizontalSpan = 3;
		gData.widthHint = 931;
		gData.horizontalIndent = 8;
		form.setLayoutData(gData);
		GridLayout gLayout = new GridLayout();
		gLayout.marginTop = 0;
		form.setLayout(gLayout);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.horizontalAlignment = GridData.BEGINNING;
		form.getBody().setLayoutData(gridData);
		List<BoardDoc> docs = board.getDocs();
		List<List<BoardDoc>> groupBoardDoc = groupBoardDoc(docs);
		// groupBoardDoc already gives an empty list for null docs; this check also skips the loop
		// when the board has no document list.
		if (docs != null) {
			for (List<BoardDoc> boardDoc : groupBoardDoc) {
				if (boardDoc != null) {
					createDocSection(form, toolkit, boardDoc);
				}
			}
		}
	}

	/**
	 * Every document in boardDocs shares one category, so setting the title on each pass of the
	 * loop leaves the same category text. The client composite has three columns, and
	 * createSectionComposite adds exactly three labels per document, so each document takes one
	 * row.
	 */
	private Section createDocSection(ScrolledForm form, FormToolkit toolkit, List<BoardDoc> boardDocs) {
		Section section = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 931;
		gd.horizontalSpan = 3;
		section.setLayoutData(gd);

		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginLeft = 0;
		GridData clientGdData = new GridData(SWT.FILL, SWT.FILL, true, true);
		client.setLayout(layout);
		client.setLayoutData(clientGdData);

		for (BoardDoc boardDoc : boardDocs) {
			section.setText(boardDoc.getCategory());
			createSectionComposite(client, boardDoc);
		}

		// The client must be set before setExpanded so the section has content to show when it
		// opens.
		section.setClient(client);
		section.setExpanded(true);

		section.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// Reflow makes the form recompute its size after a section opens or closes, so the
				// space around it grows or shrinks.
				form.reflow(true);
			}
		});
		return section;
	}

	/**
	 * Adds one row: a file type icon, the clickable file name, and the title.
	 */
	private void createSectionComposite(Composite client, BoardDoc boardDoc) {
		// The full path comes from ProjectCreateUtil.getBoardDocPath, and the icon is picked by
		// its extension.
		String boardDocPath = ProjectCreateUtil.getBoardDocPath(boardDoc, board);
		Label pdfImageLabel = new Label(client, SWT.NONE);
		Image pdfImage = null;
		if (boardDocPath != null && boardDocPath.endsWith(".pdf")) {
			pdfImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/board-doc-pdf.ico");
		} else if (boardDocPath != null && boardDocPath.endsWith(".md")) {
			pdfImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/board-doc-markdown.png");
		} else if (boardDocPath != null && (boardDocPath.endsWith(".zip") || boardDocPath.endsWith(".rar"))) {
			pdfImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/board-doc-zip.ico");
		} else {
			pdfImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/board-documentation.ico");
		}
		pdfImageLabel.setImage(pdfImage);
		Label pdfNameLabel = new Label(client, SWT.NONE);
		pdfNameLabel.setCursor(new Cursor(pdfNameLabel.getDisplay(), SWT.CURSOR_HAND));
		// Shows the file's last path segment up to its first dot, so "docs/user.guide.pdf" appears
		// as "user".
		pdfNameLabel.setText(new Path(boardDoc.getFile()).lastSegment().split("\\.")[0]);
		pdfNameLabel.setLayoutData(new GridData(GridData.BEGINNING));
		pdfNameLabel.setFont(SWTResourceManager.getFont("Microsoft YaHei", 10, SWT.BOLD));
		// The path is stored on the label and read back on click; String.valueOf turns a null path
		// into the text "null".
		pdfNameLabel.setData(boardDocPath);
		pdfNameLabel.setToolTipText(boardDocPath);
		pdfNameLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				try {
					// This local variable hides the outer boardDocPath but holds the same value,
					// read from the label data.
					String boardDocPath = String.valueOf(pdfNameLabel.getData());
					StringBuffer sBuffer = new StringBuffer();
					// The path goes in double quotes so that spaces in it stay one argument, e.g.
					// explorer "C:\docs\a b.pdf".
					sBuffer.append("explorer ").append("\"").append(boardDocPath).append("\"");
					Runtime.getRuntime().exec(sBuffer.toString());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		Label pdfTitle = new Label(client, SWT.NONE);
		pdfTitle.setText(boardDoc.getTitle());
		pdfTitle.setLayoutData(new GridData(GridData.BEGINNING));
	}

	/**
	 * Groups documents by category and returns the groups in natural (alphabetical) order of the
	 * category name, e.g. categories "Manual", "Board", "Manual" give [[Board], [Manual, Manual]].
	 * The order of documents inside a group follows the input list. Collectors.groupingBy throws
	 * NullPointerException when any document has a null category.
	 */
	private List<List<BoardDoc>> groupBoardDoc(List<BoardDoc> boardDocs) {
		List<List<BoardDoc>> groupDocs = new ArrayList<List<BoardDoc>>();
		if (boardDocs == null) {
			return groupDocs;
		}
		Map<String, List<BoardDoc>> collect = boardDocs.stream().collect(Collectors.groupingBy(BoardDoc::getCategory));
		Set<String> keySet = collect.keySet();
		// A TreeSet holds the keys sorted, because the map from groupingBy gives no defined key
		// order.
		Set<String> sortSet = new TreeSet<String>(Comparator.naturalOrder());
		sortSet.addAll(keySet);
		if (sortSet != null) {
			for (String key : sortSet) {
				List<BoardDoc> sameBoardDocs = collect.get(key);
				groupDocs.add(sameBoardDocs);
			}
		} else {
			return groupDocs;
		}
		return groupDocs;
	}

	/**
	 * Clicking the board picture builds the large image path as install path + board YAML folder +
	 * separator + large image name. The file opens in the system's default application only if it
	 * exists; an IOException is logged through Activator.
	 */
	public void addListener() {
		boardImageLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				String largeImagePath = new StringBuilder().append(RTTConstants.INSTALL_PATH).append(board.getYamlFolderPath()).append(File.separator)
						.append(board.getBoard().getLarge_image()).toString();
				if (largeImagePath != null) {
					File imageFile = new File(largeImagePath);
					if (imageFile.exists()) {
						try {
							java.awt.Desktop.getDesktop().open(imageFile);
						} catch (IOException ex) {
							Activator.log("open large image file exception " + ex);
						}
					}
				}
			}
		});
	}

	/**
	 * Must run after createHeadComposite and createCeneterComposite, since it writes into
	 * boardPriceValue and boardImageLabel.
	 */
	public void initBoardInfo() {
		if (board == null) {
			return;
		}
		String board_price_cn = board.getBoard().getPrice_cn();
		String board_price_global = board.getBoard().getPrice_global();
		// A missing price in the chosen language shows as empty text instead of null.
		boardPriceValue.setText(LangUtil.isZh() ? (board_price_cn == null ? "" : board_price_cn) : (board_price_global == null ? "" : board_price_global));
		// The true argument is passed on to ProjectCreateUtil.getBoardImage; that method decides
		// which image comes back.
		boardImageLabel.setImage(ProjectCreateUtil.getBoardImage(board, true));
	}

	/**
	 * In Chinese mode it uses features_zh when that list is non-null and non-empty, and otherwise
	 * the default feature list; in other modes it always uses the default list. Each feature adds
	 * a bullet label and a wrapping text in the two-column grid, so each feature takes one row.
	 */
	private void setFeatureList(Composite fetrueComposite) {
		List<String> features_zh = board.getFeatures_zh() != null && !board.getFeatures_zh().isEmpty() ? board.getFeatures_zh() : board.getFeatures();
		List<String> featrues = LangUtil.isZh() ? features_zh : board.getFeatures();
		if (featrues != null) {
			for (String feature : featrues) {
				featutrdotLabel = new Label(fetrueComposite, SWT.NONE);
				GridData gdFeatruelabel = new GridData();
				gdFeatruelabel.verticalAlignment = SWT.BEGINNING;
				gdFeatruelabel.horizontalAlignment = SWT.BEGINNING;
				featutrdotLabel.setLayoutData(gdFeatruelabel);
				// The character is a filled circle that serves as the bullet.
				featutrdotLabel.setText(("\u25CF"));
				featutrdotLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				featurelistText = new StyledText(fetrueComposite, SWT.WRAP | SWT.READ_ONLY);
				GridData gdFeatrueText = new GridData(GridData.FILL_VERTICAL);
				gdFeatrueText.widthHint = 690;
				gdFeatrueText.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
				featurelistText.setText(feature);
				featurelistText.setLayoutData(gdFeatrueText);
				featurelistText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			}
			// Only the last text created is still held in featurelistText, so only that widget is
			// packed.
			if (featurelistText != null) {
				featurelistText.pack();
			}
		}
	}

	/**
	 * Picks the monitor (the primary one, or the parent shell's own monitor when parentShell has a
	 * parent) and places the window at the parent's top edge and height, 980 wide. With a client
	 * area 1920 wide: a parent at x=100, width 700 leaves 1120 > 980 on the right, so x=800. A
	 * parent at x=1000, width 800 leaves 120 on the right but 1000 > 980 on the left, so x=20. A
	 * parent at x=500, width 900 fits neither side and falls back to the right, x=1400.
	 */
	public Rectangle setBoardInfoShellPoint(Shell parentShell) {
		Composite parent = parentShell.getParent();
		Monitor monitor = parentShell.getDisplay().getPrimaryMonitor();
		if (parent != null) {
			monitor = parentShell.getMonitor();
		}
		Rectangle monitorBounds = monitor.getClientArea();
		int monitorWidth = monitorBounds.width;
		Rectangle bounds = parentShell.getBounds();
		int superWidth = bounds.width;
		int superHeight = bounds.height;
		int superX = bounds.x;
		int superY = bounds.y;
		Rectangle newRectangle = null;
		// Returns null while boardInfoShell is unset or disposed, so callers must create the shell
		// first, as open does.
		if (boardInfoShell != null && !boardInfoShell.isDisposed()) {
			if (monitorWidth - (superX + superWidth) > BOARD_WIDTH) {// 在右侧展示
				newRectangle = new Rectangle(superX + superWidth, superY, BOARD_WIDTH, superHeight);
			} else if (superX > BOARD_WIDTH) {// 在左侧展示
				newRectangle = new Rectangle(superX - BOARD_WIDTH, superY, BOARD_WIDTH, superHeight);
			} else {
				newRectangle = new Rectangle(superX + superWidth, superY, BOARD_WIDTH, superHeight);
			}
		}
		return newRectangle;
	}

	public Shell getBoardInfoShell() {
		return boardInfoShell;
	}

	/**
	 * A null link is ignored, and so is any link when the platform has no Desktop support. A
	 * malformed URI and a failure to start the browser are each logged and printed, not reported
	 * to the user.
	 */
	private void linkPressed(String uriLink) {
		if (uriLink == null) {
			return;
		}
		if (Desktop.isDesktopSupported()) {
			try {
				java.net.URI uri = new java.net.URI(uriLink);
				java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
				desktop.browse(uri);
			} catch (URISyntaxException e) {
				Activator.log("URI 解析异常 " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Activator.log("没有检测到默认浏览器 " + e.getMessage());
			}
		}

	}

	/**
	 * When either icon cannot be loaded, both cases fall back to the hand cursor. Otherwise a
	 * cursor is made from the image data with its hot spot at (20, 20). The isZoomIn flag picks
	 * the icon; this class only passes true.
	 */
	private Cursor makeZoomCursor(Display display, boolean isZoomIn) {
		Image zoomInImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/zoom-in.png");
		Image zoomOutImage = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/zoom-out.png");
		if (zoomInImage == null || zoomOutImage == null) {
			return new Cursor(display, SWT.CURSOR_HAND);
		}
		Cursor cursor = null;
		if (!isZoomIn) {
			cursor = new Cursor(display, zoomOutImage.getImageData(), 20, 20);
		} else {
			cursor = new Cursor(display, zoomInImage.getImageData(), 20, 20);
		}
		return cursor;
	}

}
