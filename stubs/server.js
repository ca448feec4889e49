// Stand-in for the app's server (the API that ApiConfig names), for running the app here: node stubs/server.js
// It keeps its store in memory and works out every answer from the request and that store; no payment
// completes, membership is only what the store holds. Settings, from the environment:
//   PORT          port on 127.0.0.1 (8866, ApiConfig's default)
//   PAY_CHANNELS  JSON: build flavor -> pay_status (alipay, reapal, sxy, sand or false); {"official":"sand"}
//   MERCHANTS     enabled merchant codes (alipay,reapal,sxy,sand)
const http = require('http');
const crypto = require('crypto');

const port = Number(process.env.PORT || 8866);
const channels = JSON.parse(process.env.PAY_CHANNELS || '{"official":"sand"}');
const merchants = (process.env.MERCHANTS || 'alipay,reapal,sxy,sand').split(',');

const levels = [
    { id: 1, money: '30.00', originalMoney: '60.00', day_time: '90' },
    { id: 2, money: '58.00', originalMoney: '118.00', day_time: '180' },
    { id: 5, money: '98.00', originalMoney: '198.00', day_time: '365' },
];
const configs = {
    sand: {
        mer_app_id: 'caomei-sand', openid: '', buyer_id: '', wx_app_id: 'wx0caomei', gh_ori_id: 'gh_caomei',
        path_url: 'pages/zf/index?', miniProgramType: '0', accsplit_flag: 'NO', jump_scheme: 'caomei://pay',
        activity_no: '', benefit_amount: '', signKey: 'caomei-sign-key',
    },
};
const users = [];
const tokens = {};
const videos = [];
const orders = [];
let nextId = 1;

const day = (offset) => new Date(Date.now() - offset * 86400000).toISOString().slice(0, 10);
const md5 = (text) => crypto.createHash('md5').update(text, 'utf8').digest('hex');

function addUser(mobile, memberTime) {
    const user = { id: nextId++, mobile, name: '用户' + mobile.slice(-4), avatar: '', member_time: memberTime };
    users.push(user);
    [['第一次录屏', 7, '12.5'], ['', 75, ''], ['游戏录屏', 600, '80']].forEach(([title, time, size], i) =>
        videos.push({ id: nextId++, user, type: 3, title, time, size, day: day(i) }));
    return user;
}
addUser('13800000000', Date.UTC(2027, 11, 31) / 1000);

function order(q, user, merchant) {
    const level = levels.find((l) => l.id === Number(q.level_id));
    if (!user || !level) return null;
    const o = { no: 'CM' + Date.now() + orders.length, user, level, merchant, pay_type: q.pay_type };
    orders.push(o);
    return o;
}

function sandItem(o, q, base) {
    const c = configs.sand;
    const stamp = (t) => new Date(t).toISOString().replace(/\D/g, '').slice(0, 14);
    const data = {
        version: '10', mer_no: '6888800000001', mer_key: 'caomei-mer-key', mer_order_no: o.no,
        create_time: stamp(Date.now()), expire_time: stamp(Date.now() + 1800000), order_amt: o.level.money,
        notify_url: base + 'pay/notify', return_url: '', create_ip: (q.ip || '127.0.0.1').replace(/\./g, '_'),
        goods_name: '会员' + o.level.day_time + '天', store_id: '000000', product_code: '02010005', clear_cycle: '3',
        pay_extra: JSON.stringify({ mer_app_id: c.mer_app_id, openid: c.openid, buyer_id: c.buyer_id }),
    };
    // The fields the app signs, in ascending key order, then key=<signKey>.
    const signed = { accsplit_flag: c.accsplit_flag, sign_type: 'MD5' };
    ['version', 'mer_no', 'mer_key', 'mer_order_no', 'create_time', 'order_amt', 'notify_url', 'create_ip', 'store_id', 'pay_extra']
        .forEach((k) => signed[k] = data[k]);
    ['activity_no', 'benefit_amount'].forEach((k) => c[k] && (signed[k] = c[k]));
    const text = Object.keys(signed).sort().map((k) => `${k}=${signed[k]}&`).join('');
    data.sign = md5(text + 'key=' + c.signKey);
    return data;
}

function move(q, user, type) {
    const video = videos.find((v) => v.user === user && v.id === Number(q.id));
    if (!video) return { status: 0 };
    video.type = type;
    return { status: 1 };
}

const routes = {
    'service': () => ({ status: 1, data: [{ email: 'kefu@caomei.example' }] }),
    'config': (q) => ({ status: 1, ...configs[q.type] }),
    'vip/list': () => ({ status: 1, data: levels }),
    'pay/channel': (q) => ({ status: 1, data: [{ pay_status: channels[q.code] || 'false' }] }),
    'pay/type': () => ({ status: 1, data: merchants.map((code) => ({ code })) }),
    'pay/order': (q, user, base) => {
        const o = order(q, user, 'alipay');
        if (!o) return { status: 0, data: null };
        const biz = { out_trade_no: o.no, total_amount: o.level.money, subject: '会员' + o.level.day_time + '天', product_code: 'QUICK_MSECURITY_PAY' };
        return { status: 1, data: `app_id=caomei&biz_content=${encodeURIComponent(JSON.stringify(biz))}&charset=utf-8&method=alipay.trade.app.pay&notify_url=${encodeURIComponent(base + 'pay/notify')}&version=1.0` };
    },
    'pay/item': (q, user, base) => {
        const o = order(q, user, q.merchant_type);
        if (!o) return { status: 0, data: null };
        if (q.merchant_type === 'sand') return { status: 1, data: sandItem(o, q, base) };
        const url = `${base}pay/${q.merchant_type}?order_no=${o.no}&pay_type=${q.pay_type}`;
        return { status: 1, data: q.merchant_type === 'reapal' ? { code_url: url } : { redirectUrl: url } };
    },
    'user/login': (q) => {
        if (!q.mobile) return { status: 0, data: null };
        const user = users.find((u) => u.mobile === q.mobile) || addUser(q.mobile, null);
        const token = crypto.randomBytes(16).toString('hex');
        tokens[token] = user;
        return { status: 1, data: { token } };
    },
    'user/detail': (q, user) => ({ status: user ? 1 : 0, data: user && { avatar: user.avatar, name: user.name, mobile: user.mobile, member_time: user.member_time } }),
    'user/edit': (q, user) => {
        if (!user || !q.name) return { status: 0 };
        user.name = q.name;
        return { status: 1 };
    },
    'user/delete': (q, user) => {
        if (!user) return { status: 0 };
        users.splice(users.indexOf(user), 1);
        Object.keys(tokens).filter((t) => tokens[t] === user).forEach((t) => delete tokens[t]);
        videos.splice(0, videos.length, ...videos.filter((v) => v.user !== user));
        return { status: 1 };
    },
    'video/list': (q, user, base) => {
        if (!user) return { status: 0, data: null };
        const groups = [];
        videos.filter((v) => v.user === user && String(v.type) === String(q.type)).forEach((v) => {
            let group = groups.find((g) => g.time === v.day);
            if (!group) groups.push(group = { time: v.day, list: [] });
            group.list.push({ id: v.id, title: v.title, time: v.time, size: v.size, image_long_link: '', long_link: `${base}video/${v.id}.mp4` });
        });
        return { status: 1, data: groups };
    },
    'video/publish': (q, user) => move(q, user, 1),
    'video/delete': (q, user) => move(q, user, -1),
};

http.createServer((req, res) => {
    let body = '';
    req.on('data', (chunk) => body += chunk);
    req.on('end', () => {
        const url = new URL(req.url, `http://${req.headers.host}`);
        const route = routes[url.pathname.replace(/^\/api\//, '')];
        let q;
        try {
            q = body ? JSON.parse(body) : Object.fromEntries(url.searchParams);
        } catch (e) {
            q = null;
        }
        if (!route || !q) {
            res.writeHead(route ? 400 : 404).end();
            return;
        }
        const answer = JSON.stringify(route(q, tokens[q.token], `http://${req.headers.host}/api/`));
        res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' }).end(answer);
    });
}).listen(port, '127.0.0.1', () => console.log(`stub server on http://127.0.0.1:${port}/api/`));
