#!/usr/bin/env bash
# Builds the resource package (target/app.ap_) and the R classes (target/generated-sources/r)
# with Debian's aapt, from the app's resources and those of the AARs under build/android-libs.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$root/build/android-libs/target/aars
out=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
# Every fr.zenberel package whose code uses its own R.
own=fr.zenberel.modules.common
for m in appswitch article classicsocial dynamic favourites help jei menu newsletter notifications settings supermodule survey tutorial weather; do
  own=$own:fr.zenberel.modules.$m
done
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar-res" "$out/generated-sources/r"
libs=() packages=$own
for d in "$aars"/*/; do
  name=$(basename "$d")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$out/aar-res/$name"
  rm -rf "$out/aar-res/$name"/values-en-rXC "$out/aar-res/$name"/values-ar-rXB
  # What aapt v1 cannot read in these newer library resources.
  find "$out/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$out/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  libs+=(-S "$out/aar-res/$name")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libs[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/app.ap_" \
  --custom-package fr.zenberel.app --extra-packages "$packages"
