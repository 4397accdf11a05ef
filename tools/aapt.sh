# Makes R for com.garvenex.radio and every AAR's package, and the resource table Robolectric loads.
set -euo pipefail
BASE=$1; T=$2; AARS=$T/aars; GEN=$T/generated-sources/r; rm -rf "$AARS" "$GEN"; mkdir -p "$AARS" "$GEN" "$T/classes"
RES=(-S "$BASE/src/main/res"); PKGS=()      # app first = app overrides libraries
[ -d "$BASE/src/main/assets" ] && RES+=(-A "$BASE/src/main/assets")
IFS=: read -ra FILES < "$T/aar-files.txt" || true   # file has no final newline
for aar in "${FILES[@]}"; do
  d=$AARS/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  if [ -d "$d/res" ]; then RES+=(-S "$d/res")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' {} +; fi
  PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
done
mkdir -p "$T/aapt-ids/values"; { echo '<resources>'; grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$BASE/src/main/res" "$AARS"/*/res \
 --include='*.xml' | sed 's|.*/||' | sort -u | sed 's|.*|<item type="id" name="&"/>|'; echo '</resources>'; } > "$T/aapt-ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" -S "$T/aapt-ids" \
  -J "$GEN" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
