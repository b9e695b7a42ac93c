#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (v1): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path, links the app's res with theirs into
# target/coletor.ap_ and writes the libraries' R classes. Run by Maven (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

pacotes=()
recursos=()
for aar in "$T"/aars/*.aar; do
  nome=$(basename "$aar" .aar)
  dir="$T/aar/$nome"
  # AARs that only tests use (Robolectric brings them) go to the test class path
  destino="$T/classes"
  case "$nome" in monitor-*|espresso-idling-resource-*) destino="$T/test-classes" ;; esac
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$destino"
    done
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3?
      # aapt v1 does not read these forms of newer res files
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
      ' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  if [ -d "$dir/res" ]; then
    recursos+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pacotes+=("$(perl -0pe 's/<!--.*?-->//gs' "$dir/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
    fi
  fi
done
pacotes+=(com.droidbyme.dialoglib)
extra=$(IFS=:; echo "${pacotes[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/dialoglib/res "${recursos[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/coletor.ap_"
# the app's own R is the committed one
rm -rf "$T/generated-sources/r/br/com/ixrodor"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T")/coletor.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=br.com.ixrodor.coletor
PROPS
