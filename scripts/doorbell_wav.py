#!/usr/bin/env python3
"""Writes the doorbell demo's sound: a two-tone chime (ding-dong), mono 16-bit PCM WAV.

usage: doorbell_wav.py OUT.wav
"""
import math
import struct
import sys
import wave

RATE = 8000


def tone(freq, seconds):
    n = int(RATE * seconds)
    # a plain sine that fades out, so each note ends softly
    return [int(12000 * (1 - i / n) * math.sin(2 * math.pi * freq * i / RATE)) for i in range(n)]


if __name__ == "__main__":
    samples = tone(659.0, 0.35) + tone(523.0, 0.45)
    with wave.open(sys.argv[1], "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(struct.pack("<%dh" % len(samples), *samples))
