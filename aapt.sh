#!/usr/bin/env bash
# Unpacks each AAR, puts the classes of its jars in one folder, and makes R for the app and every
# AAR, and the resource package that Robolectric reads.
# Usage: aapt.sh <folder of AARs> <classes folder> <R output folder> <resource package>
set -euo pipefail
aars=$1; classes=$2; out=$3; apk=$4
args=(); packages=()
mkdir -p "$classes" "$out"
for file in "$aars"/*.aar; do
  dir=${file%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$file")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
  fi
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  -J "$out" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
