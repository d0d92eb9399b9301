#!/usr/bin/env bash
# Run by Maven from target/: Maven puts no AAR on a class path, so each AAR that
# copy-dependencies left in aars/ (test-aars/ for the tests) is unpacked, its classes go to
# classes/ (test-classes/), and its resources join the app's in one aapt run that writes R
# for the app, the picker and every library package.
set -e
app=$1 framework=$2
mkdir -p classes test-classes generated-sources/r
for aar in aars/*.aar test-aars/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  case $aar in test-*) out=test-classes ;; *) out=classes ;; esac
  unzip -qo "$dir/classes.jar" -d "$out"
done
res=() packages=com.example.gallery
for dir in aars/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S "$app/res" "${res[@]}" \
  -A "$app/assets" -I "$framework" --extra-packages "$packages" -J generated-sources/r -F resources.ap_
