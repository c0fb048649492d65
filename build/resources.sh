#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes on the class path, runs
# Debian's aapt for R and the resource APK, and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OWN_PACKAGES="com.meldabex.adv com.meldabex.lockscreen com.meldabex.unlock com.meldabex.widget com.prirara.module.ads com.prirara.module.sdk com.qihoo.security.trashclear com.seltarix.lockscreen com.facebook.ads"

mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/res-apk
unpack() { # aar, classes dir
  local d=$T/aar-x/$(basename "$1" .aar)
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
}
RES=(); PKGS=($OWN_PACKAGES)
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar-x/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
for a in $T/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-classes; done

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/res-apk/resources.ap_
# pom.xml's exclude of the hand-written com/meldabex/*/R.java matches the generated ones too, and
# javac would then take the hand-written ones from the source path: the generated ones move one
# folder down, where the exclude does not reach (javac reads the package from the file).
for r in $T/generated-sources/r/com/meldabex/*/R.java; do
  mkdir -p "$(dirname "$r")/generated"; mv "$r" "$(dirname "$r")/generated/R.java"
done

# Tests and runs load the same resources with src/test/assets laid over the shipped assets:
# there the settings (mac.ini, config.ini) point the app's servers at this machine.
TEST_APK=$T/res-apk/resources.ap_
if [ -d src/test/assets ]; then
  TEST_APK=$T/res-apk/test-resources.ap_
  if ! out=$(aapt package -f --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/test/assets "${ASSETS[@]}" \
    -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $TEST_APK 2>&1); then
    echo "$out"; exit 1
  fi
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$TEST_APK
android_custom_package=com.qihoo.batterysaverplus
PROPS
