#!/bin/sh
# Sample KIND 2 scheduler job: appends its arguments (scheduled time, execution time,
# then the PARAMETERs) to log/sample.log beside this folder.
mkdir -p "$(dirname "$0")/../log"
echo "$@" >> "$(dirname "$0")/../log/sample.log"
