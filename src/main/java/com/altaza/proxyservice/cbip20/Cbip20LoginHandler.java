/*
 * Authenticates a CBIP 2.0 login against the client's verification record, registers the session
 * and replies with a login response. handleMessage fetches the record and runs the ordered checks
 * in login. On success it registers the session with ClientSessionService under the message's
 * login type and stores the login under "clientID.login", which the active, content and logout
 * handlers require. On failure the reply carries the specific status from login, and the
 * connection closes once that reply is flushed. verifyService and csService must be set first;
 * module is optional.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.framework.base.IModule;
import com.altaza.protocol.LoginRespStatus;
import com.altaza.protocol.ProtocolType;
import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipLoginResp;
import com.altaza.proxyservice.socket.ClientSessionService;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cbip20LoginHandler implements MessageHandler<CbipLogin>
{

    private static final Logger logger = LoggerFactory.getLogger(Cbip20LoginHandler.class);
    private IClientVerifyService verifyService;
    private ClientSessionService csService;

    /**
     * Optional; when null, records from any module are accepted.
     */
    private IModule module;

    public void handleMessage(IoSession session, CbipLogin message) throws Exception
    {
        ClientVerifyBase verify = verifyService.getVerify(message.getClientID());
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
            // Unlike the 1.0 handler, this keeps the status from login as it is, so a protocol or
            // IP mismatch reaches the client with its own code.
            status = login(verify, message, sa.getAddress().getHostAddress());
            if (status == LoginRespStatus.LOGIN_RIGHT)
            {
                // The message's login type selects the session type under which the session
                // service files this connection.
                int sessionType = message.getLoginType();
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
                    // A refusal from the session service is reported as an authentication error,
                    // even when every credential check passed.
                    status = LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
                }
            }
            else
            {
                if (logger.isWarnEnabled())
                {
                    logger.warn("登录信息错误: {}", message);
                }
            }
        }

        if (status == LoginRespStatus.LOGIN_RIGHT)
        {
            CbipLoginResp slr = new CbipLoginResp(message);
            slr.setStatus(LoginRespStatus.LOGIN_RIGHT.getStatusCode());
            // Set before the write, so a request sent right after the reply already finds the
            // session logged in.
            session.setAttribute("clientID.login", message);
            session.write(slr);

        }
        else
        {
            CbipLoginResp slr = new CbipLoginResp(message);
            slr.setStatus(status.getStatusCode());
            session.write(slr);
            // close(false) waits for the queued reply to be written before the connection closes.
            session.close(false);

        }
    }

    /**
     * Checks protocol, module, password, then IP, and returns at the first failure. Only a record
     * whose protocol type is CBIP20 passes the first check, so a CBIP10 or CSA record gets
     * LOGIN_ERR_PROTOCOL.
     */
    private LoginRespStatus login(ClientVerifyBase verify, CbipLogin login, String clientIp)
    {
        if (verify.getProtocolType() != ProtocolType.CBIP20.getTypeId())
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

        if (!verify.getPassword().equals(login.getPassword()))
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("登录密码错误，登录信息:{}, 鉴权信息:{}", login.toString(), verify.toString());
            }
            return LoginRespStatus.LOGIN_ERR_AUTHENTICATION;
        }
        // An IP setting that is null, whitespace-only or the literal "null" skips the address
        // check. Any other value must equal the remote host address string exactly, or the result
        // is LOGIN_ERR_IP.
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
