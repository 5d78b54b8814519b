#!/usr/bin/env bash
# Host settings for running the app on this machine (tests and the start command): a key store for
# the stub backend (self-signed, for api.backend.example), a trust store holding its certificate,
# and a hosts file that resolves the backend's host name to this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/host
mkdir -p "$dir"
[ -f "$dir/stub.p12" ] && [ -f "$dir/trust.p12" ] && [ -f "$dir/hosts" ] && exit 0
rm -f "$dir/stub.p12" "$dir/trust.p12" "$dir/stub.pem"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.backend.example \
    -ext SAN=dns:api.backend.example -keystore "$dir/stub.p12" -storetype PKCS12 -storepass changeit >/dev/null
keytool -exportcert -rfc -alias stub -keystore "$dir/stub.p12" -storepass changeit -file "$dir/stub.pem" >/dev/null
keytool -importcert -noprompt -alias stub -file "$dir/stub.pem" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
printf '127.0.0.1 api.backend.example localhost\n::1 localhost\n' > "$dir/hosts"
