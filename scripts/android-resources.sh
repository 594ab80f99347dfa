#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class paths, then lets Debian's aapt
# make R for the app and its libraries and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
app_package=com.drasalia.android.londris
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar/res" "$target/generated-sources/aapt"

extra_packages=()
res_args=()
unpack() { # $1: aar, $2: class folder
  local aar=$1 dest=$2 name tmp
  name=$(basename "$aar" .aar)
  tmp=$target/aar/x/$name
  rm -rf "$tmp" && mkdir -p "$tmp" && unzip -qo "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  rm -f "$dest"/META-INF/MANIFEST.MF "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA
  if [ "$dest" = "$target/classes" ] && [ -d "$tmp/res" ]; then
    # aapt v1 reads neither <id name="x"/> nor a format on an android: attr inside declare-styleable.
    find "$tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
      -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
    res_args+=(-S "$tmp/res")
  fi
  if [ "$dest" = "$target/classes" ] && [ -s "$tmp/R.txt" ]; then
    extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

packages=$(IFS=:; echo "${extra_packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package "$app_package" \
  --extra-packages "$packages" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$app_package
PROPS
