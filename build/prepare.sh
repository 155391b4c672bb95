#!/usr/bin/env bash
# Run by Maven in generate-sources: copies the sources that are in the build, puts the AARs' classes on the
# class path, and has Debian's aapt make R and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

# 1. The sources, less the files listed in build/excluded-sources.txt (paths under src/main/java).
rm -rf $T/src-main && mkdir -p $T/src-main
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | sort > $T/all-sources.txt
grep -v '^\s*#' build/excluded-sources.txt | sed '/^\s*$/d' | sort > $T/excluded.txt || true
comm -23 $T/all-sources.txt $T/excluded.txt > $T/included.txt
tar -C src/main/java -cf - -T $T/included.txt | tar -C $T/src-main -xf -

# 2. AARs: classes into target/classes (test-only AARs into target/test-classes), res rewritten for aapt v1.
mkdir -p $T/classes $T/test-classes $T/aar-x $T/aar-res
unpack() { # aar, classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar); local x=$T/aar-x/$name
  rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$out" 2>/dev/null -x 'module-info.class' 'META-INF/versions/*'
  done
  true
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
main_names=$(ls $T/aars/main | sed 's/\.aar$//')
for a in $T/aars/test/*.aar; do
  n=$(basename "$a" .aar); grep -qx "$n" <<< "$main_names" || unpack "$a" $T/test-classes
done

RES_ARGS=(); PKGS=()
for n in $main_names; do
  x=$T/aar-x/$n
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    r=$T/aar-res/$n; rm -rf "$r"; cp -r "$x/res" "$r"
    find "$r" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$r" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$r")
    PKGS+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# 3. R and the resources apk.
mkdir -p $T/generated-sources/r $T/robolectric
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/robolectric/resources.ap_

# 4. Where Robolectric finds the resources apk.
mkdir -p $T/test-classes/com/android/tools $T/tmp
echo "android_resource_apk=$(pwd)/$T/robolectric/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
