#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that maven-dependency-plugin copied to
# target/android-libs, puts their classes on the class path (target/classes, and
# target/test-libs for the test-only ones), runs aapt over the app's and the libraries'
# res/ to make R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
libs=$target/android-libs
mkdir -p "$target/classes" "$target/test-libs/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for lib in "$libs"/*.aar "$libs"/*.apklib; do
  [[ -f $lib ]] || continue
  name=$(basename "${lib%.*}")
  dir=$libs/$name
  if [[ ! -d $dir ]]; then
    mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
    case $name in
      androidx.test*) out=$target/test-libs ;;
      *) out=$target/classes ;;
    esac
    if [[ -f $dir/classes.jar ]]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [[ $? == 11 ]]; fi
  fi
  [[ $lib == *.apklib ]] && ln -sfn "$dir" "$libs/pulltorefresh"
  [[ $name == androidx.test* ]] && continue
  [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --auto-add-overlay --extra-packages "$extra"
cat > "$target/test-libs/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorlerix.noresponse
PROPS
