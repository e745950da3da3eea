/*
 * Keeps a per-client, per-content repeat counter in a Kyoto Cabinet DB as a 13-byte big-endian
 * value: a 4-byte count, a 1-byte state and an 8-byte creation time in milliseconds. Keys are the
 * encoded content followed by the 4-byte length of that encoding and the 4-byte client id. The
 * overloads without a boolean hash the content first; those taking a boolean use the raw content
 * whatever its value. set advances the counter, dataReduction decodes a value back into an entity,
 * and setState rewrites only the state byte.
 */
package com.altaza.proxyservice;

import com.altaza.base.protocol.ProtocolUtil;
import com.altaza.common.common.util.MD5Class;

import java.nio.ByteBuffer;

import kyotocabinet.DB;

public class PSToExamineUtil {
    private static final int contentLen = 32;

    private static final int len = 16;

    public PSToExamineUtil() {

    }

    /**
     * 根据key kctree拿值 ByteBuffer
     * 
     * @param kcEntity
     * @param db
     * @return
     */
    public static byte[] get(SMSContentKCEntity kcEntity, DB db) {
        byte[] keyV = getKey(kcEntity);

        return db.get(keyV);
    }

    /**
     * 根据key kctree拿值 ByteBuffer 
     * <p>
     * @param kcEntity 消息内容对象 的key
     * @param db kc数据封装对象
     * @param type 以原始内容(不做MD5)拼key
     * @return kctree value值
     */
    public static byte[] get(SMSContentKCEntity kcEntity, DB db, boolean type) {
        byte[] keyV = getKey(kcEntity, type);

        return db.get(keyV);
    }

    /***
     * 设置 到kctree
     * 
     * @param entity
     * @param db
     * @return
     */
    public static int set(SMSContentKCEntity entity, DB db, int sum) {
        // The key and both lookups use the hashed-content form, so they address the same record.
        byte[] keyV = getKey(entity);
        byte[] existing = get(entity, db);

        SMSContentKCEntity kcEntity = dataReduction(entity, db);

        ByteBuffer b = ByteBuffer.allocate(13);
        // The first sighting writes count 1, state 0 and the entity's own create time.
        if (existing == null) {
            b.putInt(1);// 次数
            b.put((byte)0);// 状态
            b.putLong(entity.getCreateTime());// 时间 毫秒
            byte[] valV = b.array();

            db.set(keyV, valV);
            return 1;
        }
        if (kcEntity.getCounter() < sum) { // 计数

            // Later writes keep the stored create time rather than the entity's.
            b.putInt(kcEntity.getCounter() + 1);// 次数
            b.put((byte)0);// 状态
            b.putLong(kcEntity.getCreateTime());// 时间 毫秒
            byte[] valV = b.array();

            db.set(keyV, valV);
            return kcEntity.getCounter() + 1;

        } else if (kcEntity.getCounter() > sum) { // 如果大于sum了 则只返回数字 因为已经 放入缓存了
            return kcEntity.getCounter();

        } else {
            //计数达到sum 状态置为1
            b.putInt(kcEntity.getCounter() + 1);// 次数
            b.put((byte)1);// 状态
            b.putLong(kcEntity.getCreateTime());// 时间 毫秒
            byte[] valV = b.array();

            db.set(keyV, valV);
            return kcEntity.getCounter() + 1;
        }
    }

    /***
     * 解析 从kctree拿到的数据value值
     * 
     * @param entity key值
     * @param db kc对象
     * @param type 以原始内容(不做MD5)拼key
     * @return
     */
    public static SMSContentKCEntity dataReduction(SMSContentKCEntity entity, DB db, boolean type) {
        byte[] b = get(entity, db, type);
        if (b == null) {
            return null;
        } else {
            // ByteBuffer reads big-endian, matching the order set writes: count, state, time.
            ByteBuffer bb = ByteBuffer.wrap(b);
            SMSContentKCEntity kcEntity = new SMSContentKCEntity();
            kcEntity.setCounter(bb.getInt());// 次数
            kcEntity.setState(bb.get());// 状态
            kcEntity.setCreateTime(bb.getLong());// 时间 毫秒

            return kcEntity;
        }

    }

    /***
     * 解析 从kctree拿到的数据value值
     * 
     * @param entity key值
     * @param db kc对象
     * @return
     */
    public static SMSContentKCEntity dataReduction(SMSContentKCEntity entity, DB db) {
        byte[] b = get(entity, db);
        if (b == null) {
            return null;
        } else {
            ByteBuffer bb = ByteBuffer.wrap(b);
            SMSContentKCEntity kcEntity = new SMSContentKCEntity();
            kcEntity.setCounter(bb.getInt());// 次数
            kcEntity.setState(bb.get());// 状态
            kcEntity.setCreateTime(bb.getLong());// 时间 毫秒
            return kcEntity;
        }
    }

    /**
     * Keeps the caller's content and client id, reloads count and create time through the
     * raw-content key, and rewrites the value with the new state; it returns true whenever it
     * completes. Because the key is built from the content without hashing, it reaches a record
     * written by set only when the entity's content already holds the hashed string.
     */
    public static boolean setState(SMSContentKCEntity kcEntity, DB db, int state) {

        String content = kcEntity.getContent();
        int clientID = kcEntity.getCid();

        kcEntity = dataReduction(kcEntity, db, true);

        kcEntity.setCid(clientID);
        kcEntity.setContent(content);
        ByteBuffer b = ByteBuffer.allocate(13);
        b.putInt(kcEntity.getCounter());// 次数
        b.put((byte)state);// 状态
        b.putLong(kcEntity.getCreateTime());// 时间 毫秒
        byte[] valV = b.array();

        db.set(getKey(kcEntity, true), valV);

        
        
        return true;
    }

    /***
     * 获取拼去key 前面是 消息byte[], 后面4位byte[].length 再4位clientid
     * 
     * @param md5content
     * @param cid
     * @return
     */
    public static byte[] getKey(String md5content, int cid, byte msgFmt) {
        // Null or empty content yields null; otherwise a 4-byte encoding with cid 7 gives a
        // 12-byte key: the 4 content bytes, then 0,0,0,4, then 0,0,0,7.
        if (md5content != null && !md5content.equals("")) {
            byte[] custom = ProtocolUtil.str2BytesGBK(md5content, msgFmt);
            ByteBuffer b = ByteBuffer.allocate(custom.length + 8);
            b.put(custom);
            b.putInt(custom.length);
            b.putInt(cid);
            return b.array();
        }
        return null;

    }

    public static byte[] getKey(SMSContentKCEntity kcEntity) {
        if (kcEntity.getContent() != null && !kcEntity.getContent().equals("")) {
            byte[] custom = null;
            try{
                // Hashing first means identical texts from the same client and message format
                // share one key.
                custom = ProtocolUtil.str2BytesGBK(MD5Class.toMD5(kcEntity.getContent()), kcEntity.getMsgFmt());
            }catch(Exception e){
                e.printStackTrace();
            }
            ByteBuffer b = ByteBuffer.allocate(custom.length + 8);
            b.put(custom);
            b.putInt(custom.length);
            b.putInt(kcEntity.getCid());
            return b.array();
        }
        return null;
    }

    public static byte[] getKey(SMSContentKCEntity kcEntity, boolean type) {
        if (kcEntity.getContent() != null && !kcEntity.getContent().equals("")) {
            byte[] custom = ProtocolUtil.str2BytesGBK(kcEntity.getContent(), kcEntity.getMsgFmt());
            ByteBuffer b = ByteBuffer.allocate(custom.length + 8);
            b.put(custom);
            b.putInt(custom.length);
            b.putInt(kcEntity.getCid());
            return b.array();
        }
        return null;
    }

    public static void main(String[] arg) {

    }

}
