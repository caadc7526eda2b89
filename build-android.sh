#!/usr/bin/env bash
# Maven's generate-sources step for an Android app: unpacks the AARs that copy-dependencies left in
# target/aars (their classes into target/classes, or target/test-classes for test scope) and makes
# R.java and resources.ap_ with aapt from src/main/res and the AARs' res folders.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
res=() packages=()
for scope in compile runtime test; do
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        dest="$target/classes"
        [ "$scope" = test ] && dest="$target/test-classes"
        mkdir -p "$dest"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
