#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the AARs that maven-dependency-plugin copied to target/aar,
# their classes into target/classes (test ones into target/test-classes), and make R for the app and
# for each AAR with Debian's aapt into target/r, with the resources packed into target/app.ap_.
set -e
cd "$(dirname "$0")/target"
res= packages=
for aar in aar/*/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $aar in aar/test/*) classes=test-classes ;; *) classes=classes ;; esac
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ $classes = classes ]; then
        [ ! -d "$dir/res" ] || res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -J r \
    --extra-packages "${packages#:}"
