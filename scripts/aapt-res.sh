#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the aar dependencies listed by dependency:build-classpath
# (target/aars-main.txt, target/aars-test.txt), puts their classes on the classpath, and makes
# com.app.filmywood.R and the resource apk with Debian's aapt from src/main/res and every aar's res;
# then a small R for each library package whose nested classes extend the app's.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD T=$PWD/target APP=com.app.filmywood
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/aars" "$T/classes" "$T/test-classes"

# one path a line; the list has no trailing newline, so `read` alone would drop the last one
paths() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | grep -v '^$' || true; }

# unpack(aar, classes-dir): the aar into target/aars/<name>, its jars' classes into classes-dir
unpack() {
  local aar=$1 dir=$T/aars/$(basename "$1" .aar) j
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -d "$dir/res" ]; then
      # aapt v1 wants <item type="id"> and no format on android: attrs in a styleable
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id \(name="[^"]*"\)[^>]*/>#<item type="id" \1/>#g' \
        -e 's#<id \(name="[^"]*"\)[^>]*></id>#<item type="id" \1/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
      # forward references to ids declared later: declare them where used
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$dir/.classes" ]; then
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    touch "$dir/.classes"
  fi
  echo "$dir"
}

MAIN=$(paths "$T/aars-main.txt")
RES=() PKGS=()
[ -d src/main/res ] && RES+=(-S "$ROOT/src/main/res")
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$T/classes")
  # the old support library (OneSignal's) repeats androidx core's res in older formats: keep androidx's
  case $aar in */com/android/support/*) ;; *) [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && RES+=(-S "$dir/res") ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP" ] && PKGS+=("$pkg")
done <<< "$MAIN"

# Robolectric's own androidx.test aars: classes only, for the tests
while IFS= read -r aar; do
  [ -n "$aar" ] && ! grep -qxF "$aar" <<< "$MAIN" && unpack "$aar" "$T/test-classes" >/dev/null
done <<< "$(paths "$T/aars-test.txt")"

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A "$ROOT/src/main/assets")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I "$FW" "${RES[@]}" "${ASSETS[@]}" -J "$GEN" -F "$T/app.apk" 2>&1 | { grep -v '^nothing matches overlay' || true; }

# the app's R: nested classes non-final, so each library's R can extend them
APPR=$GEN/${APP//.//}/R.java
sed -i 's/public static final class /public static class /' "$APPR"
TYPES=$(sed -n 's/^ *public static class \([a-z]*\) .*/\1/p' "$APPR")
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done
