#!/usr/bin/env bash
# Compiles the app's resources together with the res/ of every unpacked AAR (and apklib), with Debian's aapt
# (Android 10) against Debian's framework-res.apk (API 29). Called by the pom (antrun, generate-sources).
#
# Produces GEN_DIR/**/R.java (the app's package and, with the same ids, every AAR package and EXTRA_PACKAGES)
# and OUT_APK (resources.arsc + compiled XML + assets) that Robolectric loads in binary mode.
#
# usage: aapt-package.sh MANIFEST APP_RES_DIR APP_ASSETS_DIR AAR_DIR FRAMEWORK_APK GEN_DIR OUT_APK [EXTRA_PACKAGES]
set -euo pipefail

manifest=$1 app_res=$2 app_assets=$3 aar_dir=$4 framework=$5 gen_dir=$6 out_apk=$7 extra_pkgs=${8:-}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1 && [ "${AAPT_NO_INSTALL:-}" != 1 ]; then
    echo "[aapt-package] aapt or $framework missing: apt-get install -y aapt android-framework-res" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >&2 \
      || { apt-get update -q >&2 && apt-get install -y -q aapt android-framework-res >&2; }
  else
    echo "[aapt-package] ERROR: needs Debian's aapt and android-framework-res:" >&2
    echo "    apt-get update && apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
fi

res_args=()
[ -d "$app_res" ] && res_args+=(-S "$app_res")
asset_args=()
[ -d "$app_assets" ] && asset_args+=(-A "$app_assets")
packages=()
[ -n "$extra_pkgs" ] && IFS=: read -r -a packages <<< "$extra_pkgs"

shopt -s nullglob
while IFS= read -r aar; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" \
        | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  # androidx.lifecycle.runtime.R stands in src/main/java (its id keeps its number)
  [ "$pkg" = androidx.lifecycle.runtime ] && continue
  [ -d "$aar/assets" ] && asset_args+=(-A "$aar/assets")
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  [ -n "$pkg" ] && packages+=("$pkg")
  # the support library's res declares androidx.core's attributes with other formats: its R only
  case "$aar" in */com/android/support/*) continue ;; esac
  # aapt2-only spellings that aapt 1 rejects
  for f in "$aar"/res/values*/*.xml; do
    if grep -qE '<id name=|<attr format="[^"]*" name="android:|<attr name="android:[^"]*" format=' "$f"; then
      sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
             -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
             -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' "$f"
    fi
  done
  res_args+=(-S "$aar/res")
done < <(find "$aar_dir" \( -name '*.aar' -o -name '*.apklib' \) -printf '%h\n' | sort -u)

extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)")

# aapt 1 refuses an @id/x before the @+id/x that creates it: declare every @+id/x up front, lowest priority
ids_res="$(dirname "$out_apk")/aapt-ids/res"
rm -rf "$ids_res"; mkdir -p "$ids_res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true
  done | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$ids_res/values/ids.xml"
res_args+=(-S "$ids_res")

tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$tmp/gen" "$gen_dir" "$(dirname "$out_apk")"
{ printf 'aapt package -f -m --auto-add-overlay --no-version-vectors -M %q -I %q' "$manifest" "$framework"
  printf ' %q' "${res_args[@]}" "${asset_args[@]}" "${extra[@]}" -J "$gen_dir" -F "$out_apk"; echo
} > "$(dirname "$out_apk")/aapt-command.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" "${extra[@]}" \
  -J "$tmp/gen" -F "$tmp/out.ap_"
mv -f "$tmp/out.ap_" "$out_apk"
(cd "$tmp/gen" && find . -type f) | while read -r f; do
  cmp -s "$tmp/gen/$f" "$gen_dir/$f" || { mkdir -p "$(dirname "$gen_dir/$f")"; cp "$tmp/gen/$f" "$gen_dir/$f"; }
done
(cd "$gen_dir" && find . -type f) | while read -r f; do
  [ -f "$tmp/gen/$f" ] || rm -f "$gen_dir/$f"
done
