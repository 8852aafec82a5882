#!/usr/bin/env python3
"""Makes the game's binary resources in src/main/resources: blank placeholder pictures (flat
colours), the data tables in DataTable's layout, /ppm.o in PayHelper's layout and the resource
pack in ResourcePack's layout. Run from the project's root: python3 tools/make_resources.py"""
import os, struct, zlib

R = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')


def put(name, data):
    path = os.path.join(R, name.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)


def png(w, h, blocks):
    """A w by h picture of flat blocks (x, y, w, h, rgb); the first covers all."""
    px = [[0] * w for _ in range(h)]
    for bx, by, bw, bh, c in blocks:
        for y in range(by, by + bh):
            for x in range(bx, bx + bw):
                px[y][x] = c
    raw = b''.join(b'\0' + b''.join(struct.pack('>I', c)[1:] for c in row) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def strip(n, size, colors):
    return png(n * size, size, [(i * size, 0, size, size, colors[i % len(colors)]) for i in range(n)])


def table(rows, per_row, cells, names):
    """DataTable: sizes, widths (2 bytes each), the rows, two spare bytes, then the text cells
    record by record, '^' and the column labels."""
    cols = len(rows[0])
    out = struct.pack('>hhb', cols + per_row, len(rows), cols) + bytes([2] * cols)
    for r in rows:
        out += struct.pack('>%dh' % cols, *r)
    return out + b'\0\0' + (';'.join(cells) + '^' + ';'.join(names)).encode('utf-8')


def item(cat, **c):
    row = [0] * 27
    row[1] = cat
    for k, v in c.items():
        row[int(k[1:])] = v
    return row


PALETTE = [0xc04040, 0x40c040, 0x4060e0, 0xe0c040, 0xc040c0, 0x40c0c0, 0xe08040, 0x808080, 0xf0f0f0,
           0x806040, 0x60a0ff]

for i in range(10):
    put('/logo/logo%d.png' % i, png(48, 40, [(0, 0, 48, 40, PALETTE[i])]))
put('/logo/logo10.png', png(170, 150, [(0, 0, 170, 150, 0x203040)]))
for name, bg in [('main', 0x304060), ('status', 0x305040), ('inv', 0x503040), ('shop', 0x404050),
                 ('skill', 0x304050), ('task', 0x504030)]:
    put('/sprite/%s.png' % name, png(160, 216, [(0, 0, 160, 200, bg), (0, 200, 160, 8, 0xe03030),
                                                (0, 208, 160, 8, 0x3050e0)]))
put('/sprite/0.png', png(176, 220, [(0, 0, 176, 220, 0x204020)]))
put('/sprite/hero.png', png(16, 24, [(0, 0, 16, 24, 0xe0c090)]))
put('/sprite/mark.png', strip(3, 16, PALETTE))
for name in ['sji', 'cz', 'lizi']:
    put('/sprite/%s.png' % name, strip(4, 8, PALETTE[3:]))
put('/icon0.png', strip(11, 16, PALETTE))
put('/icon1.png', strip(3, 16, PALETTE[4:]))
put('/icon2.png', strip(2, 16, PALETTE[8:]))

# Items: 1 category, 2 level needed, 3/4 hp/mp restored in %, 5/6 hp/mp, 7 max hp, 8 max mp,
# 9 dexterity, 10 intelligence, 11 wisdom, 12 luck, 13 hit, 14 crit, 15 evade, 16 block, 17 spirit,
# 18 price, 19 max stack, 20 set, 21 set bonus row, 22 grade, 23 status type, 24 status cured,
# 25 status duration, 26 level factor.
items = [item(0, c3=10, c5=30, c18=10, c19=20, c22=0),
         item(1, c7=10, c12=2, c18=50, c19=10, c22=1),
         item(2, c18=5, c19=5, c22=2, c23=1, c25=600),
         item(3, c18=8, c19=5, c22=3, c24=1),
         item(5, c7=20, c16=3, c18=40, c19=1, c20=1, c21=8, c22=4),
         item(7, c15=2, c18=30, c19=1, c20=1, c21=8, c22=5, c26=1),
         item(5, c2=3, c7=40, c16=6, c18=90, c19=1, c22=6, c26=2),
         item(13, c13=5, c14=2, c18=60, c19=1, c22=7, c26=1),
         item(14, c7=50, c12=5),
         item(12, c17=5, c18=100, c19=1, c22=9),
         item(11, c14=3, c18=70, c19=1, c22=10, c26=3)]
for i, r in enumerate(items):
    r[0] = i
put('/data/item', table(items, 2, [
    '小还丹', '恢复少量生命', '力量果', '永久提升生命上限', '毒药', '中毒一段时间', '解毒丹', '解除中毒',
     '布衣', '-', '布靴', '-', '铁甲', '-', '木剑', '-', '布衣套装', '-', '勇者', '称号', '铜戒指', '-'],
    ['', '编号', '类别', '级可用', '恢复生命%', '恢复法力%', '生命', '法力', '生命上限', '法力上限', '敏捷',
     '智力', '智慧', '幸运', '命中', '暴击', '闪避', '格挡', '精神', '价格', '叠加', '套装', '套装效果']))
# Skills: 1 cost type, 2 level needed, 3 duration, 4 damage, 5 range, 6 cooldown, 7 hit, 8 cost,
# 9 bonus A, 10 growth.
put('/data/skill', table([[0, 0, 1, 3, 20, 0, 0, 0, 0, 0, 2], [1, 1, 3, 0, 0, 30, 0, 0, 10, 0, 1],
                          [2, 0, 5, 2, 0, 0, 0, 15, 0, 0, 3]], 2,
                         ['火球术', '向前方发射火球', '冰冻术', '冻住周围的敌人', '治疗术', '恢复生命'],
                         ['', '编号', '类型', '需要等级', '持续时间', '伤害', '范围', '冷却', '命中', '消耗',
                          '加成', '成长']))
put('/data/task', table([[0, 100], [1, 300]], 3,
                        ['寻找草药', '采集三株草药', '在村外的山坡上采集三株草药，交给村口的大夫。',
                          '击退山贼', '赶走路口的山贼', '山贼占据了路口，击退他们，让商人通行。'],
                        ['编号', '奖励']))

# /ppm.o: LZSS of all-literal tokens (a flag byte 0xFF before every eight bytes) of a header byte
# and a UTF string of '^'-ended fields.
text = '001^001^01^2^false^激活游戏^激活后可继续游戏。^010-12345678^'.encode('utf-8')
plain = b'\1' + struct.pack('>H', len(text)) + text
put('/ppm.o', b''.join(b'\xff' + plain[i:i + 8] for i in range(0, len(plain), 8)))

# The resource pack: count, then each name (UTF) and size, the payloads at the end, all inverted.
files = [('gameMenu.png', png(16, 8, [(0, 0, 8, 8, 0xffe040), (8, 0, 8, 8, 0xffa020)])),
         ('gameMenu.act', b'r 0,0,8,8\nr 8,0,8,8\nf 0,0,0,0\nf 1,0,0,0\ns 0,1\n')]
head = struct.pack('>i', len(files)) + b''.join(
    struct.pack('>H', len(n)) + n.encode() + struct.pack('>i', len(d)) for n, d in files)
put('/res.pak', bytes(b ^ 0xff for b in head + b''.join(d for _, d in files)))
