#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that it copied into target/, makes R and the
# resources apk with Debian's aapt, Robolectric's test_config.properties, and the panel stand-in's
# self-signed certificate with a trust store for the app's JVM.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes/com/android/tools generated-sources/r
res= pkgs=
for f in aars/*.aar test-aars/*.aar; do
  d=aar/$(basename "$f" .aar) out=classes
  case $f in test-*) out=test-classes;; esac
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ ! -f "$j" ] || unzip -qo "$j" -x 'META-INF/*' -d $out
  done
  if [ $out = classes ] && [ -d "$d/res" ]; then
    [ ! -f "$d/res/values/values.xml" ] || sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
top=$(cd .. && pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galsavel.cars\n' \
  "$top/src/main/AndroidManifest.xml" "$top/target/resources.ap_" > test-classes/com/android/tools/test_config.properties
rm -f panel.p12 panel.pem panel-trust.p12
keytool -genkeypair -alias panel -keyalg RSA -validity 30 -dname CN=panel.example -storetype PKCS12 \
  -ext SAN=dns:panel.example,dns:catalog.example,dns:localhost -keystore panel.p12 -storepass changeit
keytool -exportcert -alias panel -keystore panel.p12 -storepass changeit -rfc -file panel.pem
keytool -importcert -noprompt -alias panel -file panel.pem -storetype PKCS12 -keystore panel-trust.p12 -storepass changeit
