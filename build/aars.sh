#!/usr/bin/env bash
# Build step (generate-sources): merges the classes of the AAR dependencies into target/classes
# (test-only AARs into target/test-classes) and links the app's and the libraries' resources with
# Debian's aapt into target/resources.ap_, the table Robolectric loads, with R for each package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/res-lib $t/r-gen $t/generated-sources/r-app $t/generated-sources/r-lib
mkdir -p $t/aar-x $t/res-lib $t/r-gen $t/generated-sources/r-app $t/generated-sources/r-lib
res_args=() packages=()
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  mkdir -p $dest
  for aar in $(find $t/aars/$scope -name '*.aar' | sort); do
    name=$(basename "$aar" .aar); x=$t/aar-x/$name
    unzip -qo "$aar" -d $x
    for jar in $x/classes.jar $x/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
    done
    [ -d $x/res ] && [ -n "$(ls -A $x/res)" ] || continue
    cp -r $x/res $t/res-lib/$name
    # aapt v1 links against the API 29 framework: no <id/> shorthand, no android:lStar.
    find $t/res-lib/$name -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[^/>]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S $t/res-lib/$name)
    if [ -s $x/R.txt ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml | head -1)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/r-gen --extra-packages "$extra"
mkdir -p $t/generated-sources/r-app/com && mv $t/r-gen/com/obdabex $t/generated-sources/r-app/com/
cp -r $t/r-gen/. $t/generated-sources/r-lib/
