/*
 * Wraps a BusImpl store that keeps serialized entities under byte keys; the class extends the
 * Kyoto Cabinet DB, but every shown method goes through busImpl. open() opens the store and
 * replays each stored key into smsCountService, so both busImpl and smsCountService must be set
 * before open. enter writes an entity's core and data arrays, and read rebuilds an entity through
 * the factory selected by the stored core's flag.
 */
package com.altaza.proxyservice;

import com.altaza.base.IEntity;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.CoreImpl;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.proxyservice.socket.SmsCountService;

import ihandy.lxt20.bus.BusImpl;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import kyotocabinet.Cursor;
import kyotocabinet.DB;

public class PackageKC extends DB {

    /**
     * Default factory, replaceable through setEntityFactory before read is called.
     */
    private IEntity.IEntityFactory entityFactory = new AbstractEntity.DefaultFactory();
    private SmsCountService smsCountService;
    
    protected BusImpl                    busImpl      = null;
    
    /**
     * Counts the records visited by readLoad.
     */
    private AtomicLong loadedCount = new AtomicLong();
    /**
     * 打开存储 并加载已有数据
     */
    public void open(){
        getBusImpl().open();
        readLoad();
    }
    
    
    public int enter(IEntity entity, boolean cache,byte[] key) {
        // Stamps the current time onto the entity before storing, so the stored core carries the
        // write time; the cache flag is ignored and 0 is returned.
        entity.times(Timestamp.nowLxt());
        getBusImpl().set(key, entity.coreArray(), entity.dataArray());
        return 0;
    }
    
    
    /**
     * @param key
     * @param readfile
     * @return
     */
    public IEntity read(byte[] key,boolean readfile) {
        // res holds the sid, core and data arrays in that order; the core's flag picks the entity
        // type, and a null from the factory is returned as null.
        byte[][] res = getBusImpl().get(key, false, readfile);
        if(res != null) {
              IEntity ent = getEntityFactory().create(CoreImpl.wrap(res[1]).flag());
              // If filling the arrays throws, the record is removed under its sid array and null
              // is returned.
              try {
                  if(ent!=null) {
                      ent.sidArray(res[0]);
                      ent.coreArray(res[1]);
                      ent.dataArray(res[2]);
                  }
                  return ent;
              }catch(Exception e) {
                  // 出错 删除 key
                  
                  getBusImpl().remove(res[0]);
                  return null;
              }
          }else {
              return null;
          }
    }
    
    /**
     * 读取内存+文件 加载结果
     */
    private void readLoad() {

        boolean suc = true;
        Cursor cur = null;
        // Any failure ends the load, is printed and leaves the cache partly filled; the cursor is
        // still disabled.
        try {

            cur = getBusImpl().cursor();

            // Walks from the last record backwards; an empty store returns at once.
            suc = cur.jump_back();
            if (suc == false) { // 没数据跳出
                return;
            }

            while (suc) {
                // loadedCount is never reset, so a second open adds to the first total.
                loadedCount.addAndGet(1);
                byte[][] value = cur.get(false);
                byte[] key = value[0];
                // Keys that keyToSubmit cannot turn into a Submit are skipped; for the rest, the
                // content, client id and first mobile number are registered.
                Submit submit = PSSmsKCUtil.keyToSubmit(key);
                if (submit!= null) {
                    //设置队列 设置key=》value的缓存
                    smsCountService.setMap(submit.getCont(), submit.getClientID(),submit.getMobile()[0]);
                }
                
                suc = cur.step_back();
            }
            System.out.println(loadedCount.get());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                try {
                    cur.disable();
                } catch (Exception e) {

                }
            }
            cur = null;

        }
    }
    /**
     * @param filename
     */
    private void creatFile(String filename) {
        // Creates a single directory level, and only when nothing exists at that path.
        File file = new File(filename);
        if (file.exists() == false) {
            file.mkdir();
        }
    }
    
    
    /**
     * @param smsCountService the smsCountService to set
     */
    public void setSmsCountService(SmsCountService smsCountService) {
        this.smsCountService = smsCountService;
    }


    public BusImpl getBusImpl() {
        return busImpl;
    }
    public void setBusImpl(BusImpl busImpl) {
        this.busImpl = busImpl;
    }
    
    
    
    
    public void setEntityFactory(IEntity.IEntityFactory entityFactory) {
        this.entityFactory = entityFactory;
    }
    /**
     * @return the entityFactory
     */
    public IEntity.IEntityFactory getEntityFactory() {
        return entityFactory;
    }
    
    /**
     * Manual timing check: opens a store at a fixed local path with a 128 MB file limit and prints
     * how long open took.
     */
    public static void main(String[] arg){
        PackageKC kc = new PackageKC();
        BusImpl busImpl  = new BusImpl(); //客户端消息 数据存储
        busImpl.setBusPath("F:\\tomcat\\23\\data\\");
        busImpl.setMaxFileSize(128*1024*1024);
        kc.setBusImpl(busImpl);
        long a = System.currentTimeMillis();
        kc.open();
        System.out.println(System.currentTimeMillis()-a);

        Submit submit = new Submit();
        Submit submit1 = new Submit();
    }
    

}
