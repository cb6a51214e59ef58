#!/bin/bash
# Run by maven-antrun-plugin in generate-sources. Usage: android-res.sh <basedir> <builddir>
# 1. unzips each AAR copied to target/aar-files (test scope: target/test-aar-files) into target/aars/<g.a>/
#    and its classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes);
# 2. links src/main/res + every AAR's res/ with Debian's aapt (v1) against the API 29 framework-res.apk:
#    R.java for com.valdelix and for each AAR's package (target/generated-sources/r) and the resource
#    apk that Robolectric loads (target/resources.ap_).  Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASE=$1 OUT=$2
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
GEN=$OUT/generated-sources/r
for t in aapt unzip perl; do command -v $t >/dev/null || { echo "no $t: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # <dir of .aar files> <unpack root> <classes dir>
  rm -rf "$2"; mkdir -p "$2" "$3"
  local f d j
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$3"; done
    # aapt2-only value syntax that aapt v1 rejects: a format on an android: attr in <declare-styleable>
    # ('Attribute "android:alpha" has already been defined', constraintlayout 2.x) -> drop the format;
    # <id name="x"/> ('Found tag id where item is expected', lifecycle 2.3) -> <item type="id" name="x"/>.
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)}{$1$2}g;
      s{(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"}{$1}g;
      s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;' {} +
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
unpack "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes"

# -S order is precedence, first wins: the app's res, then the AARs (no two of them define the same
# resource other than <attr>, so their order does not matter).
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aars/*/; do
  [ -d "$d/res" ] && res_args+=(-S "${d%/}/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# aapt v1 knows @id/x only if it was seen before (material 1.4 layouts use ids defined further down):
# declare every @+id of every non-values XML in a generated values file, linked last.
IDS=$OUT/generated-res/aapt1-ids
rm -rf "$IDS"; mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do find "${res_args[i]}" -name '*.xml' -not -path '*/values*/*' -print0; done |
    xargs -0 -r grep -ohE '@\+id/[A-Za-z0-9_.]+' | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"
res_args+=(-S "$IDS")

TMP=$OUT/aapt-r.tmp
rm -rf "$TMP"; mkdir -p "$TMP" "$GEN"
cmd=(aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}"
     -I "$FRAMEWORK" -A "$BASE/src/main/assets" -J "$TMP" --extra-packages "$extra" -F "$OUT/resources.ap_")
"${cmd[@]}" || { echo "aapt failed; command was: ${cmd[*]}" >&2; exit 1; }
# copy only the R.java files whose text changed, so an unchanged build recompiles nothing
(cd "$TMP" && find . -name R.java) | while read -r f; do
  cmp -s "$TMP/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP/$f" "$GEN/$f"; }
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$TMP/$f" ] || rm -f "$GEN/$f"; done
rm -rf "$TMP"
