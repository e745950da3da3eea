/*
 * Builds resource-center entities from CBIP 1.0 and 2.0 MMS content and submit messages. Each
 * convert method creates a ResEntity and sets an expiry timestamp and the declared message file
 * size on its core. It then copies each attached file's name and content into FileRes objects,
 * which become the entity's resource list. Content conversions also carry over the resource id and
 * derive expiry from a keep-date in days. Submit conversions take expiry from the message's
 * over-time (2.0) or set it one day ahead (1.0).
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.base.util.Timestamp;
import com.altaza.protocol.cbip10.MMS_ResourceContent;
import com.altaza.protocol.cbip10.Standard_Content_MMS;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip20.CbipContentMms;
import com.altaza.protocol.cbip20.CbipResourceContent;
import com.altaza.protocol.cbip20.CbipSubmitMms;
import com.altaza.rescenter.Entity.FileRes;
import com.altaza.rescenter.Entity.ResEntity;
import com.altaza.rescenter.base.IResEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CbipContentMms - >IResEntity
 * 
 */
public class Cbip20ConvertUtil
{

    static final Logger logger = LoggerFactory.getLogger(Cbip20ConvertUtil.class);

    /**
     * The keep-date is a day count from now, and zero or negative falls back to 7 days. For
     * example, keepDate 3 adds 3 × 86,400,000 = 259,200,000 ms to the current time before
     * Timestamp.toLxtTime converts it.
     */
    public static IResEntity convertContentMms2Resentity(CbipContentMms content)
    {
        ResEntity entity = new ResEntity();
        entity.setNid(content.getResourceID());
        int keepDate = content.getMessageKeepDate();
        keepDate = keepDate <= 0 ? 7 : keepDate;
        entity.getCore().setTimestamp(
                Timestamp.toLxtTime(System.currentTimeMillis() + keepDate * 24 * 60 * 60 * 1000L));
        entity.getCore().setMessageFileSize(content.getMessageFileSize());

        setResEntityResFiles(content.getMessageContent(), entity);

        return entity;
    }

    /**
     * Errors while setting the resource list are logged and swallowed, so the caller still
     * receives the entity. An empty input list gives an empty resource list.
     */
    private static void setResEntityResFiles(List<CbipResourceContent> resourceContentList, ResEntity entity)
    {
        List<FileRes> resList = new ArrayList<FileRes>();

        for (CbipResourceContent resourceContent : resourceContentList)
        {
            FileRes res = new FileRes();
            res.setName(resourceContent.getFileName());
            res.setContent(resourceContent.getFileContent());
            resList.add(res);
        }
        try
        {
            entity.getData().setResourceList(resList);
        }
        catch (Exception e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("设置资源对象到ResData异常，{}", e);
            }
        }

    }

    public static IResEntity convertSubmitMms2Resentity(CbipSubmitMms submitMms)
    {
        ResEntity entity = new ResEntity();

        // Unlike the content conversion, no resource id is set here, and the message's over-time
        // is passed to Timestamp.toLxtTime as given.
        entity.getCore().setTimestamp(Timestamp.toLxtTime(submitMms.getOverTime()));
        entity.getCore().setMessageFileSize(submitMms.getMessageFileSize());

        setResEntityResFiles(submitMms.getMessageContent(), entity);

        return entity;
    }

    public static void main(String[] args)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 35);
        System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

    }

    /**
     * Uses the same rule as the 2.0 content conversion: a non-positive keep-date means 7 days from
     * now.
     */
    public static IResEntity convertContentMms2Resentity(Standard_Content_MMS contentMms)
    {
        ResEntity entity = new ResEntity();
        entity.setNid(contentMms.getResourceID());
        int keepDate = contentMms.getMessageKeepDate();
        keepDate = keepDate <= 0 ? 7 : keepDate;
        entity.getCore().setTimestamp(
                Timestamp.toLxtTime(System.currentTimeMillis() + keepDate * 24 * 60 * 60 * 1000L));
        entity.getCore().setMessageFileSize(contentMms.getMessageFileSize());

        setResEntityResFiles10Version(contentMms.getMessageContent(), entity);

        return entity;
    }

    /**
     * Mirrors setResEntityResFiles for the 1.0 resource content type and swallows errors the same
     * way after logging them.
     */
    private static void setResEntityResFiles10Version(List<MMS_ResourceContent> resourceContentList,
            ResEntity entity)
    {
        List<FileRes> resList = new ArrayList<FileRes>();

        for (MMS_ResourceContent resourceContent : resourceContentList)
        {
            FileRes res = new FileRes();
            res.setName(resourceContent.getFileName());
            res.setContent(resourceContent.getFileContent());
            resList.add(res);
        }
        try
        {
            entity.getData().setResourceList(resList);
        }
        catch (Exception e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("设置资源对象到ResData异常，{}", e);
            }
        }

    }

    public static IResEntity convertSubmitMms2Resentity(Standard_Submit_MMS submit)
    {

        ResEntity entity = new ResEntity();
        // 内容有效期为一天
        Calendar c = Calendar.getInstance();
        // Adding one calendar day keeps the same local clock time tomorrow. Across a
        // daylight-saving change this can differ from exactly 24 hours.
        c.add(Calendar.DAY_OF_MONTH, 1);
        entity.getCore().setTimestamp(Timestamp.toLxtTime(c.getTimeInMillis()));
        entity.getCore().setMessageFileSize(submit.getMessageFileSize());

        setResEntityResFiles10Version(submit.getMessageContent(), entity);

        return entity;
    }
}
