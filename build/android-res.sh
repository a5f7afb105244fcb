#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars), puts their classes on the
# class paths (target/classes, target/test-classes), and runs Debian's aapt once over the app's
# res/ and every AAR's res/: R for the app and each library package, and the resource apk that
# Robolectric loads (named in test_config.properties).
set -euo pipefail
base=$1 target=$2
manifest=$base/src/main/AndroidManifest.xml
unpacked=$target/aar
stamp=$target/android-res.stamp
newer=$(find "$base/src/main/res" "$base/src/main/assets" "$manifest" "$base/pom.xml" "$0" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newer" ] && [ -d "$target/classes/androidx" ]; then exit 0; fi

rm -rf "$unpacked"; mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
extract() { # aar, class folder
  local dir=$unpacked/$(basename "$1" .aar)
  mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -f "$2/module-info.class"
}
for aar in "$target"/aars/*.aar; do extract "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] || extract "$aar" "$target/test-classes"
done

# aapt 10 predates some syntax these AARs use: rewrite the unpacked copies
find "$unpacked" -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
find "$unpacked" -path '*/res/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +

args=() packages=()
for dir in "$unpacked"/*/; do
  [ -f "$target/aars/$(basename "$dir").aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$dir/assets" ] && args+=(-A "$dir/assets")
done
[ -d "$base/src/main/assets" ] && args=(-A "$base/src/main/assets" "${args[@]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${args[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.apk"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.apk" "$manifest" \
  > "$target/test-classes/com/android/tools/test_config.properties"
touch "$stamp"
