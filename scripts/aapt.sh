#!/usr/bin/env bash
# Runs from target/ during generate-sources: unpacks each AAR that Maven copied to aar/, puts its
# classes on the class path and compiles the app's resources with the libraries' into R.java and
# app.ap_ (Robolectric's resource apk).
set -euo pipefail
mkdir -p classes test-classes generated-sources/r exploded
libs=()
packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=exploded/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  dest=classes
  case "$name" in androidx.test*) dest=test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    libs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M ../src/main/AndroidManifest.xml -A ../src/main/assets -S ../src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F app.ap_ --extra-packages "$extra"
