#!/usr/bin/env python3
"""Writes the game's placeholder data into src/main/resources: plain single-colour images (PNG),
the key map, blank sounds, the BaseScreen tables, equipment parts, quests and the places.
Formats are the ones the game's loaders read (GameUtil's readers, SoundManager, KeyState).
Run from the project's root: python3 tools/make_data.py"""
import os, struct, zlib

OUT = 'src/main/resources'

def png(w, h, rgb):
    """A single-colour image; a fourth value makes it RGBA with that alpha."""
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    kind = 6 if len(rgb) == 4 else 2
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, kind, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def strip(w, h, colours):
    """One image of equal blocks side by side, a colour each."""
    raw = b''.join(b'\0' + b''.join(bytes(c) * w for c in colours) for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w * len(colours), h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def write(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def pack(items):
    """Count byte minus 100, then per item a big-endian short length and its bytes."""
    return struct.pack('>b', len(items) - 100) + b''.join(struct.pack('>h', len(i)) + i for i in items)

def count(n):
    return struct.pack('>h', n)

def bytes1(a):
    return count(len(a)) + struct.pack('>%db' % len(a), *a)

def bytes2(rows):
    return count(len(rows)) + b''.join(bytes1(r) for r in rows)

def shorts1(a):
    return count(len(a)) + b''.join(struct.pack('<h', v) for v in a)

def shorts2(rows):
    return count(len(rows)) + b''.join(shorts1(r) for r in rows)

def shorts3(t):
    return count(len(t)) + b''.join(shorts2(r) for r in t)

def ints1(a):
    return count(len(a)) + b''.join(struct.pack('<i', v) for v in a)

def strings(a):
    out = count(len(a))
    for s in a:
        out += struct.pack('>b', len(s)) + b''.join(struct.pack('>H', ord(c)) for c in s)
    return out

# --- sprite groups: image index = group index in the maps table (maps[k] = {-1, k}) ---
SPRITES = {0: (24, 40, (40, 90, 220)), 11: None, 12: (24, 40, (230, 200, 40)), 13: (16, 16, (255, 255, 255)),
           14: (8, 8, (255, 150, 0)), 15: (200, 230, (150, 40, 180)), 18: (16, 16, (255, 120, 120)),
           20: (8, 12, (255, 255, 255)), 21: (16, 16, (0, 200, 255)), 22: (16, 16, (255, 215, 0)),
           23: (24, 6, (0, 255, 255)), 24: (12, 12, (120, 255, 0)), 25: (240, 320, (20, 30, 80)),
           27: (16, 16, (140, 0, 0)), 28: (24, 40, (240, 160, 60)), 29: (24, 40, (60, 120, 255)),
           30: (24, 16, (20, 50, 150)), 31: (24, 24, (255, 255, 120)), 32: (24, 48, (20, 110, 40))}
for t in range(8):
    SPRITES[t + 1] = (24, 24, (220 - t * 15, 40 + t * 10, 40))
TILES = [(70, 140, 60), (120, 120, 120), (150, 100, 40), (200, 190, 120)]   # floor, wall, crate, road
images = []
for k in range(33):
    if k == 11:
        images.append(strip(24, 24, TILES))
    else:
        w, h, c = SPRITES.get(k, (8, 8, (128, 128, 128)))
        images.append(png(w, h, c))
write('img/sprites', pack(images))
write('img/ground.png', png(48, 48, (60, 50, 70)))
write('img/minimap', pack([png(10 + (k % 3) * 2, 8 + (k % 3) * 2, (200, 200, 60) if k == 0 else (90, 160, 220)) for k in range(14)]))
UI = {'start0': (160, 80, (240, 140, 0)), 'start1': (160, 80, (40, 40, 40)), 'hud': (16, 24, (200, 200, 200)),
      'link0': (60, 16, (255, 80, 0)), 'link1': (60, 16, (255, 200, 0)), 'page': (120, 40, (80, 80, 160)),
      'panel': (240, 320, (30, 30, 60)), 'qq0': (120, 60, (200, 60, 60)), 'qq1': (120, 60, (60, 200, 60)),
      'qq2': (120, 60, (60, 60, 200)), 'arrowl': (12, 12, (255, 255, 255)), 'arrowr': (12, 12, (255, 255, 255)),
      'dot0': (10, 10, (255, 255, 255)), 'dot1': (10, 10, (90, 90, 90))}
for name, (w, h, c) in UI.items():
    write('img/%s.png' % name, png(w, h, c))
# the carousel's header frame is blank and see-through, so the page timer's bar shows under it
write('img/header.png', png(114, 8, (0, 0, 0, 0)))

# --- key map: device key codes, then the layout (slot -> key bit) ---
# slots: 0 unknown, 1..7 the codes below, 12 '#', 13 '*', 14..23 digits 0..9
# bits: 1 up, 2 down, 3 left, 4 right, 5 fire/select, 6 left soft, 7 right soft, 8 key 0, 9 key 9
codes = [-1, -2, -3, -4, -5, -21, -22]
layout = [0, 1, 2, 3, 4, 5, 6, 7, 0, 0, 0, 0, 14, 13, 8, 10, 1, 11, 3, 5, 4, 12, 2, 9]
write('keys', bytes1(codes) + bytes2([layout]))

# --- sounds: count - 100, then per sound a short length and a blank WAV ---
def wav(ms):
    n = 8000 * ms // 1000
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
            + b'data' + struct.pack('<I', n) + b'\x80' * n)
write('snd', pack([wav(60) for _ in range(5)]))

# --- BaseScreen tables: clip rows, frame pieces, actions ---
def table(w, h, dx, dy, actions=90):
    return shorts2([[0, 0, w, h]]) + shorts3([[[0, dx, dy, 0]]]) + shorts3([[[1, 0]] for _ in range(actions)])
def group(k, anchor):
    w, h, _ = SPRITES[k]
    dx = {'bottom': -w // 2, 'bottomleft': 0, 'centre': -w // 2, 'topleft': 0}[anchor]
    dy = {'bottom': -h, 'bottomleft': -h, 'centre': -h // 2, 'topleft': 0}[anchor]
    return table(w, h, dx, dy)
CATEGORIES = {5: (24, 'topleft'), 6: (13, 'centre'), 7: (20, 'topleft'), 9: (28, 'bottomleft'), 10: (22, 'bottomleft'),
              15: (18, 'centre'), 16: (29, 'bottom'), 17: (23, 'centre'), 18: (21, 'topleft'), 20: (25, 'topleft'),
              21: (24, 'topleft'), 24: (15, 'bottomleft'), 25: (12, 'bottomleft'), 27: (22, 'bottomleft'),
              28: (14, 'bottomleft'), 29: (31, 'centre'), 30: (32, 'bottomleft')}
for c, (k, anchor) in CATEGORIES.items():
    write('tables/c%d' % c, group(k, anchor))
write('tables/c20', table(240, 320, -120, -160))
write('tables/c24', table(200, 230, -100, -256))
for z, (k, anchor) in enumerate([(30, 'bottom'), (0, 'bottom'), (0, 'bottom'), (15, 'centre')]):
    write('%d' % z, group(k, anchor))
for z in range(8):
    write('tables/item%d' % z, group(z + 1, 'bottomleft'))

# --- equipment parts: names, labels, 4 byte arrays, 8 short arrays (bases, steps), ids ---
PARTS = [('机枪', '散弹枪', '战神枪'), ('轻甲', '重甲', '战神甲'), ('履带', '推进器', '战神足'), ('雷达', '护盾', '战神核')]
for p, names in enumerate(PARTS):
    n = len(names)
    base = [[[60, 400, 1500], [10, 40, 300], [1, 2, 6], [20, 60, 200]][p] if s == p else [0] * n for s in range(4)]
    step = [[[10, 60, 150], [3, 8, 30], [0, 0, 1], [5, 10, 30]][p] if s == p else [0] * n for s in range(4)]
    write('equip_data/part_%d' % p, strings(list(names)) + strings(['部件'] * n) + bytes1(list(range(n))) + bytes1([0] * n)
          + bytes1([0] * n) + bytes1([10] * n) + b''.join(shorts1(a) for a in base) + b''.join(shorts1(a) for a in step)
          + ints1([p * 10 + i for i in range(n)]))

# --- quests: names, descriptions, rows {place, task type, reward, required 0, 1, 2} ---
write('quests', strings(['清剿', '探路', '收集', '侦察', '坚守', '护送', '扫荡'])
      + strings(['消灭敌人3个', '前往宁阳东口', '收集徽记2个', '到三岔口打探情报', '坚持30秒', '护送目标到宁阳东口', '消灭宁阳东口的敌人3个'])
      + shorts2([[15, 1, 500, -1, 3, 0], [15, 0, 300, 0, 0, 15], [15, 2, 400, 0, 2, 0], [1, 3, 600, 0, 0, 1],
                 [15, 4, 400, 30, 0, 0], [44, 5, 800, 0, 0, 15], [15, 6, 700, -1, 3, 0]]))

# --- places: layers, collision grid, blocking tiles, tile properties, tile clips, exits, spawns ---
FLOOR, WALL, CRATE, ROAD = 0, 1, 2, 3
def place(level, plan, exits, spawns, background=False):
    h, w = len(plan), len(plan[0])
    cell = {'.': FLOOR, '#': WALL, 'c': CRATE, '=': ROAD}
    grid = [[{'#': 1, 'c': 2}.get(ch, 0) for ch in row] for row in plan]
    under = [-1 if background else cell['='] if ch == '=' else FLOOR for row in plan for ch in row]
    over = [cell[ch] if ch in '#c' else -1 for row in plan for ch in row]
    layers = [[0, 0, w, h, 24, 24], [0, 0, w, h, 24, 24]]
    move = [[0, 0, t, 0] for t in range(4)]
    flat = [sum(move, []), sum(move, [])]
    data = (bytes2(layers) + bytes2(flat) + bytes2([under, over]) + bytes2(grid) + bytes1([1, 2])
            + bytes2([[1, 0, 0, 0, -1], [2, 0, 1, 0, -1]]) + shorts2([[t * 24, 0, 24, 24] for t in range(4)])
            + shorts2([[level, x * 24, y * 24 + 24, target, d, prio] for x, y, target, d, prio in exits]) + shorts2(spawns)
            + bytes1([1] if background else []))
    write('place/%d' % level, data)

city = ['############',
        '#..........#',
        '#..........#',
        '#..........#',
        '#..........#',
        '#...====...#',
        '#...=..=....',
        '#...=..=...=',
        '#...====....',
        '#..........#',
        '#..........#',
        '#..........#',
        '#..........#',
        '#..........#',
        '#..........#',
        '############']
# spawns: {kind, type, tile x, tile y}; kinds: 0 npc, 1 enemy, 2 hazard, 3 boss, 4 scenery, 5 overhead, 6 quest giver
place(44, city, [(11, 7, 15, 2, 1)], [[0, 102, 3, 3], [0, 104, 6, 3], [0, 103, 9, 3], [6, 88, 2, 10], [4, 86, 9, 11], [5, 86, 2, 13]])
field = ['####################',
         '#..................#',
         '#..c...........c...#',
         '#..........#.......#',
         '#....###...#.......#',
         '#..........#.......#',
         '#..................#',
         '...........c........',
         '=..................=',
         '....................',
         '#...........###....#',
         '#..................#',
         '#....c.............#',
         '#..................#',
         '#.........#........#',
         '#.........#........#',
         '#..................#',
         '#..................#',
         '#..................#',
         '####################']
place(15, field, [(0, 8, 44, 3, 1), (19, 8, 1, 2, 2)], [[1, 0, 14, 4], [1, 1, 6, 13], [1, 2, 15, 16], [2, 0, 8, 11], [4, 86, 5, 6]])
arena = (['#' * 16] + ['#' + '.' * 14 + '#'] * 3 + ['#' + '.' * 14 + '='] + ['#' + '.' * 14 + '#'] * 11
         + ['=' + '.' * 14 + '#'] + ['#' + '.' * 14 + '#'] * 2 + ['#' * 16])
place(1, arena, [(0, 16, 15, 3, 2), (15, 4, 6, 2, 1)], [[3, 1, 4, 12]], True)
plain = ['#' * 14] + ['#' + '.' * 12 + '#'] * 7 + ['=' + '.' * 12 + '#'] + ['#' + '.' * 12 + '#'] * 6 + ['#' * 14]
place(6, plain, [(0, 8, 1, 3, 1)], [[1, 3, 9, 4], [1, 4, 10, 12]])
