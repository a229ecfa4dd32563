#!/usr/bin/env bash
# Stand-in for the UECS sensors on the greenhouse LAN (not a device, not a UECS node): sends one
# CCM packet, in the form ccm.UECS_Manager.parseRecDATA reads, to 127.0.0.1:16520 through bash's
# /dev/udp, with the type, room, region, order, priority and value it is given. With a seventh
# argument it sends again every that many seconds until stopped.
# Usage: bash stubs/uecs-sensor.sh TYPE ROOM REGION ORDER PRIORITY VALUE [EVERY_SECONDS]
set -eu
[ $# -ge 6 ] || { echo "usage: $0 TYPE ROOM REGION ORDER PRIORITY VALUE [EVERY_SECONDS]" >&2; exit 2; }
while :; do
	printf '<?xml version="1.0"?><UECS ver="1.00-E10"><DATA type="%s" room="%s" region="%s" order="%s" priority="%s">%s</DATA><IP>127.0.0.1</IP></UECS>' \
		"$1" "$2" "$3" "$4" "$5" "$6" > /dev/udp/127.0.0.1/16520
	[ $# -ge 7 ] || break
	sleep "$7"
done
