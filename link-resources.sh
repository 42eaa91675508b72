#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aar. Unzips each AAR's classes
# into target/classes (test AARs into target/test-classes), links the app's resources with the
# main AARs' resources into target/lichtspur.apk with Debian's aapt (the resource APK Robolectric
# reads), and compiles the libraries' R classes. The app's own R.java stays in src/main/java.
set -euo pipefail
cd "$(dirname "$0")/target"
res=(-S ../src/main/res); pkgs=(); mkdir -p aar/unzipped classes test-classes
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  for aar in aar/$kind/*.aar; do
    dir=aar/unzipped/$(basename "$aar" .aar); rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    [ $kind = test ] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] || continue
    # aapt links against API 29: drop attributes it lacks and spell ids the way it reads them.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i '/android:lStar/d; s/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
  done
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F lichtspur.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
rm r/art/dinkel/lichtspur/R.java
javac -d classes $(find r -name R.java)
