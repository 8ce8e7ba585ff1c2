#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: a self-signed certificate for every name in
# stubs/hosts (but localhost) for the stand-in servers' HTTPS, and a trust store holding it.
#   <build-dir>/standin/server.p12  key store of the stand-ins (-Dstandin.keystore)
#   <build-dir>/standin/trust.p12   trust store of the JVM that runs the app (-Djavax.net.ssl.trustStore)
# Both passwords: standin.  usage: standin-tls.sh <basedir> <build-dir>
set -euo pipefail
hosts=$1/stubs/hosts; out=$2/standin
if [ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$hosts" ]; then echo "standin-tls: up to date"; exit 0; fi
rm -rf "$out"; mkdir -p "$out"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) if ($i != "localhost") printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in servers" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.cer"
keytool -importcert -noprompt -alias standin -file "$out/server.cer" -keystore "$out/trust.p12" \
  -storetype PKCS12 -storepass standin
