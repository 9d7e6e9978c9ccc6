/*
 * Runs an external command and sends its output to the shared console. streamOutput starts one
 * reader thread each for the process's stdout and stderr, and execute then waits for the exit
 * code. Each reader decodes lines as GBK, echoes them to the console, stdout and the plugin log,
 * and collects them. When its stream ends, the reader passes the collected lines to
 * ExceptionSampleHandler if an exception type was given.
 */
package org.almetia.studio.common.exec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.console.MessageConsoleStream;
import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.verycommon.core.console.exception.ConsoleCallback;
import org.almetia.studio.verycommon.core.console.exception.ExceptionSampleHandler;

public class ExecHandler {
	 
	/**
	 * Holds the most recently started process; each execute call overwrites it.
	 */
	private Process process;

	private MessageConsoleStream fOut;
	
	private boolean showInfoInConsole = true;
	
	/**
	 * A value of -1 turns exception logging off; only the int constructor changes it.
	 */
	private int expType = -1;
	
	public ExecHandler() {
		fOut = ConsoleStream.getConsoleOut();
	}
	
	public ExecHandler(int type) {
		fOut = ConsoleStream.getConsoleOut();
		expType = type;
	}
	
	public ExecHandler(boolean showInfoInConsole){
		fOut = ConsoleStream.getConsoleOut();
		this.showInfoInConsole = showInfoInConsole;
	}
	
	public int execute(String command) throws IOException, InterruptedException {
		process = Runtime.getRuntime().exec(command);
		streamOutput(process);
		return process.waitFor();
	}
	
	public int execute(String command,String dir) throws IOException, InterruptedException {
		// A null environment means the child inherits this process's environment, and dir becomes
		// its working directory.
		process = Runtime.getRuntime().exec(command, null, new File(dir));
		streamOutput(process);
		return process.waitFor();
	}

	private void streamOutput(Process process) {
		InputStream stdin = process.getInputStream();
		InputStream stderr = process.getErrorStream();

		// Both pipes are drained at the same time so that neither fills up and blocks the child.
		Thread infoThread = new Thread(new ConsoleOutput(stdin, ConsoleOutput.INFO));
		Thread errorThread = new Thread(new ConsoleOutput(stderr, ConsoleOutput.ERROR));
		infoThread.start();
		errorThread.start();
	}
	class ConsoleOutput implements Runnable{
		public static final int INFO = 0;
		public static final int ERROR = 1;
		
		private InputStream fInputStream;
		private int fType;
		
		public ConsoleOutput(InputStream input, int type) {
			fInputStream = input;
			fType = type;
		}
		
		@Override
		public void run() {
				InputStreamReader input = new InputStreamReader(fInputStream,Charset.forName("gbk"));
				output(new BufferedReader(input),new ConsoleCallback() {
					
					@Override
					public void hanldeException(List<String> args) {
						// Each stream calls this on its own, so stdout and stderr are logged
						// separately; for example, lines "a" and "b" give the log "a\nb".
						if(expType > -1){
							String log = String.join("\n", args);
							ExceptionSampleHandler handler = ExceptionSampleHandler.getInstance();
							handler.logException(expType,log,ConsoleStream.getAllConsoleOut());
						}
					}
				}); 
		}
		private void output(BufferedReader reader, ConsoleCallback callback) {
			String s;
			List<String> args = new ArrayList<String>();
			try {
				while ((s = reader.readLine()) != null) {
					// When this is false, lines are read and thrown away, and the callback gets an
					// empty list.
					if(showInfoInConsole) {
						if(s.length() == 0)
							continue;
						
						args.add(s);
						
						// Lines containing ">set " go to stdout and the log but are kept off the
						// console.
						if(!s.contains(">set "))
							fOut.println(s);
						System.out.println(s);
						Activator.log(s);											
					}
				}				
			}catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				if (fInputStream != null)
					try {
						fInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if(reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// This runs in finally, so the callback still gets the lines read before an
				// IOException.
				callback.hanldeException(args);
			}
		}
	}
	public Process getProcess() {
		return process;
	}

}
