#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and runs Debian's aapt to make R and the
# resource apk that Robolectric reads. Run by Maven in generate-sources (see pom.xml).
set -eu
cd "$(dirname "$0")/.."
base=$(pwd)
out=target
mkdir -p $out/classes $out/generated-sources/r $out/tmp $out/classes/com/android/tools
res_dirs=(-S src/main/res)
packages=com.payu.upisdk
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d $out/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then
    packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --custom-package com.sellalia --extra-packages "$packages" -F $out/resources.ap_
cat > $out/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.sellalia
PROPS
