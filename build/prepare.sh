#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in <build>/aar,
# merges their classes into the class folders (test-scope ones into test-classes), runs Debian's
# aapt to make R for the app and for every library package that has resources, and the resource
# apk that Robolectric loads, then writes Robolectric's test_config.properties.
set -e
B="$1"
P="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.solvavel.forts_of_maharashtra
RES=()
PKGS=()
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar/x"
for kind in main test; do
    dest="$B/classes"; [ "$kind" = test ] && dest="$B/test-classes"
    for aar in "$B"/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        x="$B/aar/x/$name"
        if [ ! -e "$dest/.merged-$name" ]; then
            rm -rf "$x"; mkdir -p "$x"
            unzip -q -o "$aar" -d "$x"
            for j in "$x"/classes.jar "$x"/libs/*.jar; do
                [ -e "$j" ] && unzip -q -o "$j" -d "$dest"
            done
            if [ -d "$x/res" ]; then
                # aapt 1 reads none of these aapt2 idioms: rewrite them in the unpacked copy.
                find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i \
                    -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
                    -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
                    -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' {} +
                find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
            fi
            touch "$dest/.merged-$name"
        fi
        # Only AndroidX, Material and the other libraries' resources go to aapt, not the old
        # support library's (its classes are only there for the slider's pager).
        case "$name" in support-*) continue ;; esac
        if [ "$kind" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            RES+=(-S "$x/res")
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
ASSETS=()
[ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" -I "$FW" \
    -S "$P/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"
# The project keeps its own Manifest.java (the C2D_MESSAGE permission).
rm -f "$B/generated-sources/r/${PKG//.//}/Manifest.java"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$PKG
PROPS
