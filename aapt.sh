#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (see pom.xml).
#  1. unpacks every AAR that maven-dependency-plugin:copy-dependencies copied (main and test scope)
#     into a folder of its own (Maven has no unarchiver for .aar);
#  2. runs Debian's aapt (aapt1) over the app's res plus the res/ folder of every main-scope AAR,
#     writing R.java for the app package and for every library package that has resources
#     (--extra-packages), and a resource apk (resources.ap_) for Robolectric.
# usage: aapt.sh MANIFEST APP_RES APP_ASSETS AAR_FILES AARS TEST_AAR_FILES TEST_AARS R_GEN OUT FRAMEWORK_RES_APK
set -euo pipefail
manifest=$1 app_res=$2 app_assets=$3 aar_files=$4 aars=$5 test_aar_files=$6 test_aars=$7 gen=$8 out=$9 fw=${10}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_all() {  # $1 = folder of .aar files (repository layout), $2 = destination
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  (cd "$1" && find . -name '*.aar' | LC_ALL=C sort) | while IFS= read -r f; do
    d="$2/${f%.aar}"; mkdir -p "$d"
    (cd "$d" && jar xf "$1/$f")
  done
}
unpack_all "$aar_files" "$aars"
unpack_all "$test_aar_files" "$test_aars"

res_args=()
[ -d "$app_res" ] && res_args+=(-S "$app_res")
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
  fi
done < <(find "$aars" -name AndroidManifest.xml | LC_ALL=C sort)

asset_args=()
[ -d "$app_assets" ] && asset_args+=(-A "$app_assets")

rm -rf "$gen"; mkdir -p "$gen" "$out"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
