#!/bin/bash
# Maven runs this (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR,
# direct and transitive, to target/aar. Needs: apt-get install -y aapt android-framework-res unzip
set -eu
cd "$(dirname "$0")"
T=${1:-$PWD/target}
trap 'rm -rf "$T/aar"' EXIT     # copied afresh each build, so no stale AAR survives a version change
rm -rf "$T/aar-x" "$T/r-src"; mkdir -p "$T/aar-x" "$T/r-src" "$T/classes" "$T/test-classes/com/android/tools"
S=(); P=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"   # library classes onto compile and test class paths
  if [ -d "$d/res" ]; then
    S+=(-S "$d/res")
    # aapt2-era syntax that aapt v1 rejects
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  # library code reads its own R class: have aapt write one for each library package
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$T/r-src" --extra-packages "$(IFS=:; echo "${P[*]}")"
find "$T/r-src" -name R.java > "$T/r-src/files"
javac --release 8 -nowarn -d "$T/classes" @"$T/r-src/files"     # R fields stay final: switch (id) { case R.id.x: } compiles
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.selnevia.Grow_height
PROPS
