#!/usr/bin/env bash
# Unpacks each AAR that Maven resolved (classes into target/classes, res for aapt) and makes R.java.
set -euo pipefail
list=$1 target=$2 rdir=$3
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$rdir" "$target/aapt"
res_args=() packages=com.mh.battery.app:com.mh.battery.main:com.galletro.widget
for aar in $(tr ':' ' ' < "$list"); do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    rm -rf "$target/classes/META-INF"
    # aapt1 refuses a format on an android: attr inside declare-styleable
    [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' -exec perl -pi -e 's/(<attr [^>]*?name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} + || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  --extra-packages "$packages" -J "$rdir" -F "$target/aapt/resources.ap_"
