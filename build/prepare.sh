#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs onto the class path,
# makes every R.java and target/resources.ap_ with one aapt run, and builds the native libPatcher.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

res_args=() ; pkgs=com.zalmevik.hiphone.base:com.ju.sdk.cmpm
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs (androidx.test) belong to the tests only
  case "$name" in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ "$out" = $T/classes ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs=$pkgs:$pkg
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $T/native/libPatcher.so src/main/native/patcher.c -lbz2

# The stand-ins' certificate for every host in stubs/hosts, and a trust store that accepts it (tests, start command)
if [ ! -f $T/stubs/trust.p12 ]; then
  mkdir -p $T/stubs
  san=$(awk '!/^#/ {print "dns:" $2}' stubs/hosts | paste -sd, -)
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san,ip:127.0.0.1" -keystore $T/stubs/server.p12 -storetype PKCS12 -storepass standin -keypass standin
  keytool -exportcert -alias standin -keystore $T/stubs/server.p12 -storepass standin -file $T/stubs/standin.cer
  keytool -importcert -noprompt -alias standin -file $T/stubs/standin.cer -keystore $T/stubs/trust.p12 \
    -storetype PKCS12 -storepass standin
fi
