#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and target/test-aars (their classes into
# target/classes and target/test-classes), then has aapt build R and the resource package
# target/resources.ap_ from src/main/res and every AAR's res/.
set -e
T=target
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res="" packages=""
for kind in aars test-aars; do
    out="$T/classes"
    [ "$kind" = test-aars ] && out="$T/test-classes"
    for f in "$T/$kind"/*.aar; do
        d="$T/aar/$(basename "$f" .aar)"
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        [ "$kind" = aars ] || continue
        [ -d "$d/res" ] && res="$res -S $d/res"
        if [ -s "$d/R.txt" ]; then
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${packages#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
