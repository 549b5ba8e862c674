#!/usr/bin/env bash
# Build step run by Maven (generate-sources): lays out the source folders of the build,
# puts each AAR's classes on the class path and links the app's and the AARs' res with
# Debian's aapt, writing R.java for every package that imports R and for each AAR.
# Arguments: the target folder, the app's main folder (src/main), the folders of
# src/main/java in the build (comma-separated, "." for all), the packages that import R.
set -euo pipefail
target=$1 main=$2 folders=$3 packages=$4
framework=/usr/share/android-framework-res/framework-res.apk

# Source folders: a tree of links into src/main/java, so that the listed folders alone compile.
rm -rf "$target/src" && mkdir -p "$target/src"
if [ "$folders" = "." ]; then
  # Every file, but the pasted library internals moved aside into library_copies/ folders and
  # the files that build/left-out lists (README says why each one stays out).
  (cd "$main/java" && find . \( -name '*.kt' -o -name '*.java' \) -not -path '*/library_copies/*') |
    grep -vxF -f <(sed -n 's#^\([^#].*\)#./\1#p' "$(dirname "$0")/left-out") |
    while read -r file; do
      mkdir -p "$target/src/$(dirname "$file")"
      ln -s "$main/java/$file" "$target/src/$file"
    done
else
  IFS=, read -ra list <<< "$(echo $folders)"
  for f in "${list[@]}"; do
    f=$(echo "$f" | xargs)
    [ -n "$f" ] || continue
    # The folder's own files; a subfolder is in the build only where it is listed too.
    mkdir -p "$target/src/$f"
    for file in "$main/java/$f"/*.kt "$main/java/$f"/*.java; do
      [ -e "$file" ] && ln -s "$file" "$target/src/$f/"
    done
  done
fi

# AARs: classes into target/classes, res into a copy that Debian's aapt accepts.
rm -rf "$target/aar-x" && mkdir -p "$target/aar-x" "$target/classes"
res_args=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done

mkdir -p "$target/generated-sources/r" "$main/res"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$main/AndroidManifest.xml" -S "$main/res" -A "$main/assets" "${res_args[@]}" \
  -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

# Robolectric reads the linked resources, and the assets packaged with them, through this file on
# the test class path.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.zalnomex.proto.project.a
EOT
