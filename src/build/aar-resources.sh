#!/bin/sh
# Maven puts no AAR on a class path: this takes every AAR path as an argument, unzips each into
# its own folder, puts its classes into target/classes, and runs Debian's aapt once to make R for
# the app and each library with resources, and the resources apk (target/app.ap_) Robolectric reads.
set -e
out=target/aar
rm -rf "$out" target/r target/classes
mkdir -p "$out" target/r target/classes
n=0; res=""; pkgs=""
for aar in "$@"; do
  n=$((n + 1)); d="$out/$n"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/r --extra-packages "$pkgs" -F target/app.ap_
javac --release 8 -nowarn -d target/classes $(find target/r -name '*.java')
