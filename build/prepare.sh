#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): stages the sources, unpacks the AARs that
# maven-dependency-plugin copied to target/aars, and runs aapt for R and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target

# Library residue: copies of library internals that no job reaches; the real dependency does this
# work (README). They stay in src/ and are left out of compilation.
RESIDUE=(
  app/chip/ChipAccessibilityHelper.java app/chip/ChipCallback.java app/chip/ChipCheckListener.java
  app/chip/ChipGroupHierarchyListener.java app/carousel app/coroutines/SuspendBlockContinuation.kt
  app/state/ParcelableSuperState.java d typeadapters/TypeAdapters.java table/Table.java
  app/util/EntryHolder.java lorsario/TaggedHolder.java
)
rm -rf "$out/src" && mkdir -p "$out/src" && cp -r src/main/java/. "$out/src/"
for f in "${RESIDUE[@]}"; do rm -rf "${out:?}/src/$f"; done

# AARs: classes into the class output, res and package names to aapt.
res_dirs=() packages=()
for scope in compile provided test; do
  [ -d "$out/aars/$scope" ] || continue
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  for aar in "$out/aars/$scope"/*.aar; do
    dir=$out/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      # aapt1 (Android 10) rejects some aapt2-era XML; fix the extracted copies.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#(<declare-styleable.*?</declare-styleable>)#($x=$1)=~s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;$x=~s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;$x#gse' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
    if [ "$scope" != test ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_dirs+=(-S "$dir/res")
      packages+=("$pkg")
    fi
  done
done

mkdir -p "$out/generated-sources/aapt" "$out/android" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/android/resources.ap_"

here=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$out/android/resources.ap_
android_custom_package=com.pelvoto.passwordvault
PROPS
