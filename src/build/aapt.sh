#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put the AARs in
# target/aar/main (compile+runtime scope) and target/aar/test (test scope).
#  1. explode each AAR; merge classes.jar + libs/*.jar into target/classes or target/test-classes
#  2. aapt (v1, Debian): R.java for dropyn.mobile.app and every library package, target/resources.ap_
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
GEN=$T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=dropyn.mobile.app

explode() { # $1 = dir with *.aar, $2 = classes output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA "$2"/module-info.class
}
explode $T/aar/main $T/classes
explode $T/aar/test $T/test-classes

# aapt v1 cannot parse a few aapt2-era constructs found in AAR values: rewrite them
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="float" name="android:x"/> -> <attr name="android:x"/>  (else "already been defined")
find $T/aar/main -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
  s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;' {} +

# aapt v1 needs every @id/x to be declared before use (aapt2 does not): declare all ids up front
IDS=$T/res-ids/values; rm -rf $T/res-ids; mkdir -p $IDS
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $T/aar/main/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > $IDS/ids.xml

rm -rf "$GEN"; mkdir -p "$GEN" "$T/assets"
# the app's own assets (fonts) go where aapt and Robolectric read them
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi
RES_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -S $T/res-ids -A "$T/assets" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
