#!/bin/bash
# Build steps Maven has no plugin for: resources through Debian's aapt, the ViewPagerIndicator and
# androidx.test monitor AARs unpacked, the face-engine stand-in built with gcc, the stand-in
# server's certificate, and Robolectric's test_config.properties.
set -e
base="$(cd "$(dirname "$0")/.." && pwd)"
target="${1:-$base/target}"
main="$base/src/main"
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools" "$target/native" "$target/aars/vpi"

# ViewPagerIndicator: its classes onto the class path, its res as a second resource folder
rm -rf "$target/aars/vpi" && mkdir -p "$target/aars/vpi"
(cd "$target/aars/vpi" && unzip -qo ../viewpagerindicator.aar)
(cd "$target/classes" && unzip -qo "$target/aars/vpi/classes.jar" -x 'META-INF/*')
(cd "$target/aars" && rm -rf monitor && mkdir monitor && cd monitor && unzip -qo ../monitor.aar && cp classes.jar ../monitor-classes.jar)

aapt package -f -m --auto-add-overlay --extra-packages com.viewpagerindicator \
    -M "$main/AndroidManifest.xml" -S "$main/res" -S "$target/aars/vpi/res" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.melvelia
PROPS

# Face-engine stand-in: libImageUtil and libAppLockProc
jni="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
[ -d "$JAVA_HOME/include" ] || jni="-I$(dirname "$(dirname "$(readlink -f "$(which javac)")")")/include -I$(dirname "$(dirname "$(readlink -f "$(which javac)")")")/include/linux"
for lib in ImageUtil AppLockProc; do
    if [ -f "$base/stubs/native/$lib.c" ]; then
        gcc -shared -fPIC -O2 $jni "$base/stubs/native/$lib.c" -o "$target/native/lib$lib.so" -lm
    fi
done

# Certificate for the stand-in server's https, trusted by the test JVM. Its CN is the loopback
# address: the Apache client (4.0, the API of Android's own) checks the certificate against the
# address it connected to; the SAN names the host for other clients.
if [ ! -f "$target/stub-server.jks" ]; then
    keytool -genkeypair -alias lock -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=127.0.0.1" -ext "SAN=dns:lock.app.example" \
        -keystore "$target/stub-server.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
fi
