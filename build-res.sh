#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# unpacked every AAR into target/aars/{main,test}/<groupId path>/<artifactId>/<version>/.
# 1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# 2. runs aapt over app + library res -> target/generated-sources/r (R.java for app and every library package)
#    and target/resources.ap_ (compiled resources + manifest) for Robolectric
# 3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes
set -euo pipefail
BASEDIR="${1:-$(cd "$(dirname "$0")" && pwd)}"
cd "$BASEDIR"
T=target
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt2 >/dev/null || { echo "aapt2 not found: run .ci/run (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
MANIFEST=src/main/AndroidManifest.xml

# 0. the sources that compile: src/main/java and stubs/, less the files still listed in staged.txt
rm -rf $T/staged-src && mkdir -p $T/staged-src
cp -r src/main/java/. stubs/. $T/staged-src/
{ grep -v '^\s*\(#\|$\)' staged.txt || true; } | while read -r f; do rm -rf "$T/staged-src/$f"; done

unpack_classes() { # $1 = aar root dir, $2 = dest
  local d="$1" dest="$2"
  if [ -f "$d/classes.jar" ]; then (cd "$dest" && unzip -qo "$BASEDIR/$d/classes.jar"); fi
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$dest" && unzip -qo "$BASEDIR/$j"); done; fi
  return 0
}

# maven-dependency-plugin copied the .aar files (it has no 'aar' unarchiver): explode them here
for scope in main test; do
  [ -d $T/aars/$scope ] || continue
  while IFS= read -r aar; do
    x="$T/aars-x/$scope/${aar#$T/aars/$scope/}"; x="${x%.aar}"
    if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"; fi
  done < <(find $T/aars/$scope -name '*.aar')
done

RES_DIRS=()
PKGS=()
for scope in main test; do
  [ -d $T/aars-x/$scope ] || continue
  while IFS= read -r manifest; do
    d="$(dirname "$manifest")"
    if [ $scope = main ]; then unpack_classes "$d" $T/classes; else unpack_classes "$d" $T/test-classes; fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_DIRS+=("$d/res")
      PKGS+=("$pkg")
    fi
  done < <(find $T/aars-x/$scope -name AndroidManifest.xml | sort)
done

PKGS+=("com.zenvaro.counter")
EXTRA="$(IFS=:; echo "${PKGS[*]}")"
# aapt2 (Debian's aapt package, v2.19): compile each res dir to a .zip of .flat files, then link.
# Every set is passed as an overlay (-R): later ones win, the app's own res last.
mkdir -p $T/aapt2
OVERLAYS=()
for ((i=0; i<${#RES_DIRS[@]}; i++)); do
  out=$T/aapt2/lib$i.zip
  aapt2 compile --dir "${RES_DIRS[$i]}" -o $out
  OVERLAYS+=(-R $out)
done
aapt2 compile --dir src/main/res -o $T/aapt2/app.zip
OVERLAYS+=(-R $T/aapt2/app.zip)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link --auto-add-overlay \
  -I "$FRAMEWORK_RES" \
  --manifest $MANIFEST \
  --java $T/generated-sources/r \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  "${OVERLAYS[@]}" \
  -o $T/resources.ap_

[ -d src/main/assets ] && ASSETS="$BASEDIR/src/main/assets" || { mkdir -p $T/empty-assets; ASSETS="$BASEDIR/$T/empty-assets"; }
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASEDIR/$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$BASEDIR/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -1)
PROPS
