#!/usr/bin/env python3
# Part of the seed catalogue of the backend stand-in (stubs/standin): writes the plain placeholder
# images (one solid shape each, 64x64 PNG) under objects/<bucket>/seed/, where the stand-in's
# object storage serves them. Run from this folder: python3 make_images.py
import os, struct, zlib

BUCKET = "handbook-overseas-hand-account"
SIZE = 64

def png(path, shape, rgb):
    rows = []
    for y in range(SIZE):
        row = bytearray([0])
        for x in range(SIZE):
            cx, cy = x - SIZE / 2 + 0.5, y - SIZE / 2 + 0.5
            if shape == "fill":
                inside = True
            elif shape == "square":
                inside = abs(cx) < 24 and abs(cy) < 24
            elif shape == "circle":
                inside = cx * cx + cy * cy < 26 * 26
            elif shape == "triangle":
                inside = 6 <= y < 58 and abs(cx) < (y - 6) / 2
            else:  # bar: a horizontal stroke
                inside = abs(cy) < 6 and abs(cx) < 28
            row += bytes(rgb + (255,)) if inside else b"\0\0\0\0"
        rows.append(bytes(row))
    raw = zlib.compress(b"".join(rows), 9)
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0)) \
        + chunk(b"IDAT", raw) + chunk(b"IEND", b"")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)

RED, GREEN, BLUE, YELLOW, GREY, PINK = (220, 80, 80), (90, 170, 100), (80, 120, 210), (235, 200, 70), (150, 150, 150), (230, 140, 180)
IMAGES = {
    "cover/cover1.png": ("fill", RED), "cover/cover2.png": ("fill", GREEN),
    "cover/cover3.png": ("fill", BLUE), "cover/cover4.png": ("fill", YELLOW),
    "template/bg1.png": ("fill", (250, 240, 220)), "template/bg2.png": ("fill", (220, 235, 250)),
    "template/bg3.png": ("fill", (235, 225, 245)),
    "template/thumb1.png": ("square", RED), "template/thumb2.png": ("square", BLUE),
    "template/thumb3.png": ("square", PINK),
    "background/bg1.png": ("fill", YELLOW), "background/bg2.png": ("fill", GREEN),
    "background/bg3.png": ("fill", PINK), "background/bg4.png": ("fill", GREY),
    "brush/brush1.png": ("bar", RED), "brush/brush2.png": ("bar", BLUE),
    "font/font1.png": ("bar", GREY), "font/font2.png": ("bar", PINK),
    "flowerword/word1.png": ("square", YELLOW), "flowerword/word2.png": ("square", GREEN),
    "paster/pack1.png": ("circle", RED), "paster/pack2.png": ("circle", BLUE),
    "paster/pack3.png": ("circle", PINK),
    "paster/s1.png": ("circle", RED), "paster/s2.png": ("triangle", RED), "paster/s3.png": ("square", RED),
    "paster/s4.png": ("circle", BLUE), "paster/s5.png": ("triangle", BLUE),
    "paster/s6.png": ("circle", PINK), "paster/s7.png": ("triangle", PINK),
    "frame/frame1.png": ("square", GREY), "frame/frame2.png": ("circle", GREY),
    "avatar/default.png": ("circle", GREY), "share/share.png": ("square", GREEN),
    "vip/vip1.png": ("triangle", YELLOW), "vip/vip2.png": ("circle", YELLOW),
}

if __name__ == "__main__":
    here = os.path.dirname(os.path.abspath(__file__))
    for name, (shape, rgb) in IMAGES.items():
        png(os.path.join(here, "objects", BUCKET, "seed", name), shape, rgb)
    print(len(IMAGES), "images")
