#!/bin/bash
# Builds the plug-ins and runs the IDE (Eclipse 4.36 on Equinox) with every built bundle and
# every stand-in bundle installed and started.
#   ide/run.sh start   start the IDE workbench (on $DISPLAY, or under Xvfb where there is none)
#   ide/run.sh test    build, then run all tests inside the running IDE, headless
# The install area is a copy of stubs/install: the program reads its tools and package index
# there. The SDK package server stand-in (stubs/sdkserver) runs while the IDE runs.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
mode=${1:-start}
target=$root/ide/target
mvn -B -q -f "$root/pom.xml" package
plugins=$target/plugins
wrapped=$target/wrapped
rm -rf "$wrapped" "$target/configuration"
mkdir -p "$wrapped" "$target/configuration"

# Makes a bundle of a plain jar: every package it holds is exported at the jar's version.
wrap() {
	local jar=$1 base name version bsn
	base=$(basename "$jar" .jar)
	name=${base%-*}
	version=$(echo "${base##*-}" | awk -F. '{printf "%d.%d.%d", $1, $2, $3}')
	case $name in
		batik-*) bsn=org.apache.batik.${name#batik-} ;;
		*) bsn=$name ;;
	esac
	local packages
	packages=$(unzip -Z1 "$jar" | grep '/.*\.class$' | grep -v '^META-INF' | sed 's#/[^/]*$##' | sort -u \
		| tr / . | sed "s/\$/;version=\"$version\"/" | paste -sd, -)
	printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\nDynamicImport-Package: *\n' \
		"$bsn" "$version" "$packages" \
		| awk '{ s = $0; printf "%s\n", substr(s, 1, 70); s = substr(s, 71); while (length(s) > 0) { printf " %s\n", substr(s, 1, 69); s = substr(s, 70) } }' \
		> "$wrapped/$base.mf"
	cp "$jar" "$wrapped/$base.jar"
	zip -q -d "$wrapped/$base.jar" 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true
	jar ufm "$wrapped/$base.jar" "$wrapped/$base.mf"
	echo "$wrapped/$base.jar"
}

bundles=""
for jar in "$plugins"/*.jar; do
	name=$(basename "$jar" .jar)
	name=${name%-*}
	case $name in
		org.eclipse.osgi) framework=$jar; continue ;;
		org.eclipse.equinox.launcher) launcher=$jar; continue ;;
	esac
	if ! unzip -p "$jar" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName'; then
		unzip -Z1 "$jar" | grep -q '\.class$' || continue
		jar=$(wrap "$jar")
	fi
	case $name in
		org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) level=@2:start ;;
		org.almetia.*|org.rt-thread.*|org.eclipse.core.runtime|org.eclipse.cdt*) level=@start ;;
		*) level="" ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$jar$level"
done
cat > "$target/configuration/config.ini" <<EOC
osgi.framework=file:$framework
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.ignoreApp=false
osgi.noShutdown=false
EOC

export PATH=$root/stubs/bin:$PATH
# The program looks for PlatformIO under the user's home: the IDE gets a home of its own with the
# PlatformIO stand-in there.
home=$target/home
mkdir -p "$home/.platformio/penv/Scripts"
ln -sf "$root/stubs/bin/platformio" "$home/.platformio/penv/Scripts/platformio.exe"
workspace=$target/workspace
# The program writes into its install folder (packages the SDK manager installs, their index
# state, scripts): the start and the tests run on a fresh copy of the sample install.
install=$target/install
if [ "$mode" = test ]; then
	rm -rf "$target/test-workspace"
	install=$target/test-install
fi
rm -rf "$install"
cp -r "$root/stubs/install" "$install"
# The package server stand-in, on a free loopback port that goes into the copy's package index
# and status file; it ends when this run (the process of this script's pid) ends.
exec 3< <(exec python3 "$root/stubs/sdkserver/server.py" $$)
read -r port <&3
sed -i "s#http://127\.0\.0\.1:8780/#http://127.0.0.1:$port/#g" "$install/configuration/index_all.json" \
	"$install/configuration/sdk_status.json"
# Scripts and parameter files go to the temp folder: each run gets its own.
mkdir -p "$target/tmp"
args=("-Duser.home=$home" "-Djava.io.tmpdir=$target/tmp" -jar "$launcher" -install "$install/" -configuration "$target/configuration" -nosplash -consoleLog)
if [ "$mode" = test ]; then
	args+=(-data "$target/test-workspace" -application org.almetia.studio.tests.app)
else
	args+=(-data "$workspace" -application org.eclipse.ui.ide.workbench)
fi
# RTTConstants drops the install path's first character (written for "/C:/..."): from "/" the
# path that is left still names the install folder.
cd /
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" java "${args[@]}"
fi
exec java "${args[@]}"
