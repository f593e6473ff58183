#!/bin/bash
# Sets up the local MariaDB server for the program, as root, on Debian:
#   bash db/setup.sh [--reset] [database]      (default database: retail)
#
# - installs Debian's mariadb-server when mariadbd is missing;
# - writes /etc/mysql/mariadb.conf.d/99-retail.cnf (sql_mode, utf8mb3, 127.0.0.1:3306);
# - starts the server in the background when it is not running (no systemd needed);
# - creates the database (utf8mb3) and the user retail/retail at localhost and 127.0.0.1
#   with ALL PRIVILEGES on it;
# - loads db/schema.sql when the database has no tables; --reset drops the database first and
#   always loads it.
# Safe to run again.
set -euo pipefail

DB_USER=retail
DB_PASS=retail
CNF=/etc/mysql/mariadb.conf.d/99-retail.cnf
SCHEMA="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/schema.sql"

say()  { echo "setup: $*"; }
fail() { echo "setup: ERROR: $*" >&2; exit 1; }

reset=0
db=retail
for arg in "$@"; do
    case "$arg" in
        --reset) reset=1 ;;
        -h|--help) sed -n '2,12p' "${BASH_SOURCE[0]}"; exit 0 ;;
        -*) fail "unknown option $arg" ;;
        *) db="$arg" ;;
    esac
done

[[ "$db" =~ ^[A-Za-z0-9_]+$ ]] || fail "database name '$db' may hold only letters, digits and _"
case "${db,,}" in
    mysql|information_schema|performance_schema|sys) fail "'$db' is a system database" ;;
esac
[ "$(id -u)" -eq 0 ] || fail "run as root"
[ -f "$SCHEMA" ] || fail "schema file $SCHEMA not found"

# 1. Server package
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    say "installing mariadb-server"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q || fail "apt-get update failed"
    apt-get install -y -q mariadb-server mariadb-client || fail "apt-get install mariadb-server failed"
fi
MARIADBD="$(command -v mariadbd || echo /usr/sbin/mariadbd)"
command -v mariadb >/dev/null 2>&1 || fail "the mariadb client is missing"

# 2. Server settings (read at start-up; files in mariadb.conf.d are read in name order, so
#    99-retail.cnf overrides 50-server.cnf)
mkdir -p "$(dirname "$CNF")"
cat > "$CNF.new" <<'EOF'
# Written by db/setup.sh of the point-of-sale program.
[mysqld]
sql_mode             = NO_ENGINE_SUBSTITUTION
character-set-server = utf8mb3
collation-server     = utf8mb3_general_ci
bind-address         = 127.0.0.1
port                 = 3306
EOF
if cmp -s "$CNF.new" "$CNF"; then rm -f "$CNF.new"; else mv "$CNF.new" "$CNF"; say "wrote $CNF"; fi

root_sql() { mariadb --protocol=socket -u root "$@"; }
alive()    { mariadb-admin --protocol=socket -u root ping >/dev/null 2>&1; }

# 3. Server process
if alive; then
    say "server is running"
    # A server started before the settings were written gets the ones that can change at run time.
    root_sql -e "SET GLOBAL sql_mode='NO_ENGINE_SUBSTITUTION';
                 SET GLOBAL character_set_server='utf8mb3';
                 SET GLOBAL collation_server='utf8mb3_general_ci';" || fail "cannot set the server settings"
else
    say "starting the server"
    install -d -o mysql -g mysql -m 0755 /run/mysqld
    install -d -o mysql -g adm -m 2750 /var/log/mysql 2>/dev/null || install -d -o mysql -m 0750 /var/log/mysql
    if [ ! -d /var/lib/mysql/mysql ]; then
        say "initialising the data directory"
        mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null || fail "mariadb-install-db failed"
    fi
    setsid "$MARIADBD" --user=mysql --log-error=/var/log/mysql/error.log </dev/null >/dev/null 2>&1 &
    for _ in $(seq 1 60); do
        alive && break
        sleep 1
    done
    alive || fail "the server did not answer within 60 s (see /var/log/mysql/error.log)"
    say "server started"
fi

# 4. Database and user
if [ "$reset" -eq 1 ]; then
    say "dropping database $db"
    root_sql -e "DROP DATABASE IF EXISTS \`$db\`;" || fail "cannot drop database $db"
fi
root_sql <<EOF || fail "cannot create database $db or user $DB_USER"
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb3 COLLATE utf8mb3_general_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$DB_USER'@'127.0.0.1';
EOF
say "database $db and user $DB_USER ready"

# 5. Schema
tables="$(root_sql -N -B -e "SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA='$db'")" \
    || fail "cannot read the tables of $db"
if [ "$tables" -eq 0 ]; then
    say "loading $SCHEMA into $db"
    root_sql "$db" < "$SCHEMA" || fail "loading the schema failed"
else
    say "database $db already holds $tables tables; schema not loaded (use --reset to reload)"
fi

# 6. Check through TCP as the program connects
users="$(mariadb -h 127.0.0.1 -P 3306 -u "$DB_USER" -p"$DB_PASS" -N -B -e "SELECT COUNT(*) FROM \`$db\`.user")" \
    || fail "user $DB_USER cannot read $db over TCP 127.0.0.1:3306"
say "ok: $db at 127.0.0.1:3306 ($users users)"
