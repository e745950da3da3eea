/*
 * Authenticates a CBIP 1.0 login against the client's stored verification record, registers the
 * session and answers with a login response. handleMessage looks up the record and runs the
 * ordered checks in login. On success it registers the session with ClientSessionService and
 * stores the login message under the "clientID.login" session attribute, which the submit,
 * report-response and logout handlers need. Any failure sends a response with the failure code and
 * closes the connection once that response is flushed. verifyService and csService must be set
 * before messages arrive; module is optional.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.framework.base.IModule;
import com.altaza.protocol.LoginRespStatus;
import com.altaza.protocol.ProtocolType;
import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Login_Resp;
import com.altaza.proxyservice.socket.ClientSessionService;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginHandler implements MessageHandler<Standard_Login>
{

    private static final Logger logger = LoggerFactory.getLogger(LoginHandler.class);
    private IClientVerifyService verifyService;
    private ClientSessionService csService;

    /**
     * When set, only verification records whose module id equals this module's id may log in; null
     * turns that check off.
     */
    private IModule module;

    public void handleMessage(IoSession session, Standard_Login message) throws Exception
    {
        // A null result means no record exists for this client id, and it is answered as an
        // authentication error.
        ClientVerifyBase verify = verifyService.getVerify(message.getClientID());
        // The host address string of this remote socket is what login compares against the
        // configured client IP.
        InetSocketAddress sa = (InetSocketAddress) session.getRemoteAddress();
        LoginRespStatus status = LoginRespStatus.LOGIN_RIGHT;
        if (verify == null)
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("没有找到该用户的鉴权信息: {}", message);
            }
            status = LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
        }
        else
        {
            // Every result other than success, including protocol and IP errors, becomes
            // LOGIN_ERR_AUTHENTICATION below, so the client never receives those specific codes.
            LoginRespStatus loginResult = login(verify, message, sa.getAddress().getHostAddress());
            if (loginResult == LoginRespStatus.LOGIN_RIGHT)
            {
                // The login message's command status field is reused as the session type under
                // which ClientSessionService files the session.
                int sessionType = message.getCommandStatus();
                // If the session service refuses the session, the login fails even though all
                // credential checks passed.
                if (csService.putSession(verify, sessionType, session))
                {
                    if (logger.isInfoEnabled())
                    {
                        logger.info("登录成功: {}", message);
                    }
                    status = LoginRespStatus.LOGIN_RIGHT;
                }
                else
                {
                    status = LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
                }
            }
            else
            {
                if (logger.isWarnEnabled())
                {
                    logger.warn("登录信息错误: {}", message);
                }
                status = LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
            }

        }

        if (status == LoginRespStatus.LOGIN_RIGHT)
        {

            Standard_Login_Resp slr = new Standard_Login_Resp(message);
            slr.setCommandStatus(LoginRespStatus.LOGIN_RIGHT.getStatusCode());
            // The attribute is set before the response is written, so a request sent right after
            // the client receives the response already finds the session logged in.
            session.setAttribute("clientID.login", message);
            session.write(slr);

        }
        else
        {

            Standard_Login_Resp slr = new Standard_Login_Resp(message);
            slr.setCommandStatus(status.getStatusCode());
            session.write(slr);
            // close(false) lets MINA flush the queued response first, so the client still receives
            // the failure code before the connection drops.
            session.close(false);

        }

    }

    /**
     * Runs the checks in a fixed order (protocol type, module, password, client IP) and returns
     * the status of the first one that fails, or LOGIN_RIGHT if all pass. For example, a record
     * with the right password but a protocol type other than CBIP10 or CSA returns
     * LOGIN_ERR_PROTOCOL, and the password is never compared.
     */
    private LoginRespStatus login(ClientVerifyBase verify, Standard_Login login, String clientIp)
    {
        if (verify.getProtocolType() != ProtocolType.CBIP10.getTypeId()
                && verify.getProtocolType() != ProtocolType.CSA.getTypeId())
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("登录协议错误，登录信息:{}, 鉴权信息:{}", login.toString(), verify.toString());
            }
            return LoginRespStatus.LOGIN_ERR_PROTOCOL;
        }
        if (module != null && verify.getModuleId() != module.getId())
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("登录模块错误，登录信息:{}, 鉴权信息:{}", login.toString(), verify.toString());
            }
            return LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
        }

        if (!verify.getPassword().equals(login.getPassWord()))
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("登录密码错误，登录信息:{}, 鉴权信息:{}", login.toString(), verify.toString());
            }
            return LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
        }
        // A configured IP that is null, blank after trimming, or the literal text "null" turns the
        // IP check off. Any other value must match the remote host address exactly as a string.
        if (verify.getClientIP() == null || verify.getClientIP().trim().length() <= 0
                || verify.getClientIP().equals("null"))
        {
            if (logger.isInfoEnabled())
            {
                logger.info("IP为空，不验证IP，{}", login.toString());
            }
        }
        else
        {

            if (!verify.getClientIP().equals(clientIp))
            {
                if (logger.isWarnEnabled())
                {
                    // The guard keeps the three toString calls and the argument array from being
                    // built when warn logging is off.
                    logger.warn("验证IP地址错误，登录信息:{}, 鉴权信息:{},客户ip:{}",
                            new String[]
                            { login.toString(), verify.toString(), clientIp });
                }
                return LoginRespStatus.LOGIN_ERR_IP;
            }
        }

        return LoginRespStatus.LOGIN_RIGHT;
    }

    public void setVerifyService(IClientVerifyService verifyService)
    {
        this.verifyService = verifyService;
    }

    public void setCsService(ClientSessionService csService)
    {
        this.csService = csService;
    }

    public void setModule(IModule module)
    {
        this.module = module;
    }

}
