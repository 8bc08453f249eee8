#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) with the build folder, after maven-dependency-plugin
# copied every AAR into $T/aar/main (compile+runtime) and $T/aar/test (test only).
# Puts AAR classes on the class paths, runs aapt (R.java + resource apk), configures Robolectric.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
# 0. unzip each AAR into a folder of its own
for a in $T/aar/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf $d; mkdir -p $d && unzip -qo "$a" -d $d
  # aapt (v1) does not know aapt2's short <id name="x"/> form; Debian's framework-res (API 29) has no android:lStar
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*/values*' -exec sed -i -e 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' -e '/<attr name="android:lStar"/d' {} +
done
# 1. classes.jar (and libs/*.jar) of each AAR: main ones into the classes, test ones into the test classes
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for j in $T/aar/$scope/*/classes.jar $T/aar/$scope/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
done
# 2. resources: app res first (wins), then every main AAR's res; one R class per AAR package
S=""; P=""
for d in $T/aar/main/*/; do
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)
  [ -n "$pkg" ] && P="$P:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I $FW -J $T/generated-sources/r --extra-packages "${P#:}" -F $T/resources.ap_
# androidx.core code reads R.styleable.ColorStateListItem_android_lStar: alias it to app:lStar
find $T/generated-sources/r -name R.java -exec sed -i 's/^\( *public static final int\) ColorStateListItem_lStar *= *\([0-9]*\);/&\n\1 ColorStateListItem_android_lStar = \2;/' {} +
# 3. tell Robolectric where the compiled resources are (binary resources mode)
case $T in /*) B=$T ;; *) B=$(pwd)/$T ;; esac
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$APP_PKG
P
