#!/usr/bin/env bash
# Resource step: unpacks the AARs' classes into target/classes, runs Debian's aapt over src/main/res and the AARs' res
# to make R for com.evmeto.rush, every R package the code imports and each AAR's package, writes R2 (ButterKnife)
# from R, and the resource apk plus the test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes/com/android/tools $T/generated-sources/r $T/aars
# R packages the code imports that the first commit does not hold an R.java for
CODE_PACKAGES="com.evmeto.module.liveplayer com.evmeto.rush.roomlist com.evmeto.module.user com.evmeto.module.search tv.douyu.lib.ui
com.evmeto.sdk.ad com.evmeto.follow com.evmeto.module.rank tv.douyu.module.base com.evmeto.sdk.share com.evmeto.sdk.player
com.evmeto.rush.setting com.evmeto.sdk.permission com.evmeto.module.freeflow com.evmeto.lib.utils com.evmeto com.evmeto.sdk.rush.ad
com.evmeto.list com.evmeto.lib.webview com.chad.library com.evmeto.module.webview com.evmeto.lib.theme com.evmeto.lib.dyimage"
# web-share-push-ads: same-package R of the screenshot classes and the Flutter host
CODE_PACKAGES="$CODE_PACKAGES com.evmeto.lib.screenshot com.evmeto.sdk.flutter"
# user: the money module's R
CODE_PACKAGES="$CODE_PACKAGES com.evmeto.money"
packages=()
for p in $CODE_PACKAGES; do packages+=("$p"); done
res_dirs=(-S src/main/res)
for file in $T/aar-files/*.aar; do
  aar=$T/aars/$(basename "$file" .aar)
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar"; unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do [ -s "$jar" ] && { unzip -qo "$jar" -d $T/classes || [ $? -eq 1 ]; }; done
    # this aapt takes ids only in their <item type="id"> form
    [ -d "$aar/res" ] && find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_dirs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.evmeto.rush | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_dirs[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# ButterKnife's R2: the same ids as R
for p in com/evmeto/module/user com/evmeto/module/liveplayer com/evmeto/follow; do
  sed 's/public final class R {/public final class R2 {/' $T/generated-sources/r/$p/R.java > $T/generated-sources/r/$p/R2.java
done
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evmeto.rush
PROPS
