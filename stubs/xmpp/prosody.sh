# The XMPP server of the live feedback: prosody (Debian's package) with prosody.cfg.lua beside this file, on
# 127.0.0.1:5222. Sourced by .ci/run and the README's start: when no server answers there, it installs prosody
# if missing and starts it on a copy of the config in /tmp/priberio-prosody (the prosody user may not read the
# checkout). Every sourcing shell holds a shared lock while it runs; the last one to end stops
# the server it started (a run that ends first leaves it to the others still using it).
mkdir -p /tmp/priberio-prosody
exec {prosody_lock}>>/tmp/priberio-prosody/users.lock
flock -s "$prosody_lock"
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  if ! command -v prosody >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
    invoke-rc.d prosody stop >/dev/null 2>&1 || true
  fi
  cp "$(dirname "${BASH_SOURCE[0]}")/prosody.cfg.lua" /tmp/priberio-prosody/prosody.cfg.lua.$$
  mv -f /tmp/priberio-prosody/prosody.cfg.lua.$$ /tmp/priberio-prosody/prosody.cfg.lua
  # Its TLS certificate and key, in one file, made once (the tests trust the certificate, as a phone trusts the server's).
  if [ ! -f /tmp/priberio-prosody/xmpp.pem ]; then
    (umask 077
      openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
        -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" -keyout /tmp/priberio-prosody/xmpp.key.$$ \
        -out /tmp/priberio-prosody/xmpp.pem.$$ 2>/dev/null
      cat /tmp/priberio-prosody/xmpp.key.$$ >>/tmp/priberio-prosody/xmpp.pem.$$
      rm -f /tmp/priberio-prosody/xmpp.key.$$
      mv -f /tmp/priberio-prosody/xmpp.pem.$$ /tmp/priberio-prosody/xmpp.pem)
  fi
  prosody_user=""
  if [ "$(id -u)" = 0 ]; then
    chown prosody /tmp/priberio-prosody /tmp/priberio-prosody/prosody.cfg.lua /tmp/priberio-prosody/xmpp.pem
    prosody_user="runuser -u prosody --"
  fi
  $prosody_user prosody -D --config /tmp/priberio-prosody/prosody.cfg.lua >/dev/null 2>&1 </dev/null {prosody_lock}>&-
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break
    sleep 0.1
  done
fi
# The last user stops it, and keeps the lock until it is down (a run starting meanwhile waits, then starts it anew).
trap 'if flock -x -n "$prosody_lock" && kill "$(cat /tmp/priberio-prosody/prosody.pid 2>/dev/null)" 2>/dev/null; then
    for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null || break; sleep 0.1; done
  fi' EXIT
