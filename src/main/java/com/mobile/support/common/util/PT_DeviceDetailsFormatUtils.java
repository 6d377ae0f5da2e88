/*
 * Turns one device-tree JSON node into a PT_DeviceDetails, reading the parent and grandparent
 * nodes through nested parentItem objects. Only a typeId 5 node is read in full: first its own
 * fields, then a typeId 4 parentItem into the Host_ fields, then that node's typeId 3 parentItem
 * into the Sub_ fields. A typeId 4 node gets only its TypeId and authority list. Any other or
 * missing typeId yields an object with no fields set. Parsing stops at the first JSON error, so
 * the caller gets whatever was set before that error.
 */
package com.mobile.support.common.util;

import com.mobile.support.common.po.PT_DeviceDetails;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title 设备信息格式化工具
 */
public class PT_DeviceDetailsFormatUtils {
    
    /**
     * A null argument makes the first has call throw, and the catch absorbs it, so the result is a
     * details object with nothing set.
     */
    public static PT_DeviceDetails formatDetailsFromJson(JSONObject jsonObject){
        PT_DeviceDetails ptDeviceDetails = null;
        try {
            ptDeviceDetails = new PT_DeviceDetails();
            // getInt also accepts a numeric string, so "typeId":"5" and "typeId":5 both take the
            // channel branch. A non-numeric typeId throws and ends parsing with nothing set.
            if (jsonObject.has("typeId")) {
                // 5: 通道
                if (jsonObject.getInt("typeId") == 5) {
                    ptDeviceDetails.setTypeId(5);
                    // An empty authority array leaves authority unset. A non-integer element
                    // throws and ends parsing, so no later field is read.
                    if (jsonObject.has("authority")) {
                        JSONArray authority = jsonObject.getJSONArray("authority");
                        if (null != authority && authority.length() > 0) {
                            List<Integer> autlst = new ArrayList<Integer>();
                            for (int j = 0; j < authority.length(); j++) {
                                autlst.add(authority.getInt(j));
                            }
                            ptDeviceDetails.setAuthority(autlst);
                        }
                    }
                    if (jsonObject.has("cameraType")) {
                        // getInt here and for ch, comPort and client_sup_port ends all parsing
                        // when the value is not numeric. For example, a cameraType of "abc" keeps
                        // authority but loses caption and every field after it.
                        ptDeviceDetails.setCameraType(jsonObject.getInt("cameraType"));
                    }
                    if (jsonObject.has("caption")) {
                        String caption = jsonObject.getString("caption");
                        // Each string field skips empty text, so its setter is not called and the
                        // field keeps the value the new object started with.
                        if (!isEmpty(caption)) {
                            ptDeviceDetails.setCaption(caption);
                        }
                    }
                    if (jsonObject.has("ch")) {
                        ptDeviceDetails.setCh(jsonObject.getInt("ch"));
                    }
                    if (jsonObject.has("comPort")) {
                        ptDeviceDetails.setComPort(jsonObject.getInt("comPort"));
                    }
                    if (jsonObject.has("id")) {
                        String id = jsonObject.getString("id");
                        if (!isEmpty(id)) {
                            ptDeviceDetails.setId(id);
                        }
                    }
                    if (jsonObject.has("parentId")) {
                        String parentId = jsonObject.getString("parentId");
                        if (!isEmpty(parentId)) {
                            ptDeviceDetails.setParentId(parentId);
                        }
                    }
                    if (jsonObject.has("client_sup_id")) {
                        String smartclientsupid = jsonObject.getString("client_sup_id");
                        if (!isEmpty(smartclientsupid)) {
                            ptDeviceDetails.setSmartClientSupId(smartclientsupid);
                        }
                    }
                    // platformIp and outPlatformIp go to separate fields; PT_LogonFormatUtils uses
                    // the outer one when it is set.
                    if (jsonObject.has("platformIp")) {
                        String smartClientSupIp = jsonObject.getString("platformIp");
                        if (!isEmpty(smartClientSupIp)) {
                            ptDeviceDetails.setSmartClientSupIp(smartClientSupIp);
                        }
                    }
                    if (jsonObject.has("outPlatformIp")) {
                        String smartClientSupIp = jsonObject.getString("outPlatformIp");
                        if (!isEmpty(smartClientSupIp)) {
                            ptDeviceDetails.setSmartOutClientSupIp(smartClientSupIp);
                        }
                    }
                    if (jsonObject.has("client_sup_port")) {
                        ptDeviceDetails.setSmartClientSupPort(jsonObject.getInt("client_sup_port"));
                    }
                    //平台端口
                    if(jsonObject.has("platformPort")){
                    	// optString turns a number or a string into text, so 8000 and "8000" both
                    	// parse to 8000.
                    	String platformPort = jsonObject.optString("platformPort");
                    	if (!isEmpty(platformPort)) {
                        	try {
                        		// A bad port such as "80a" is only logged by its own catch. The
                        		// port stays unset and parsing goes on to parentItem, unlike the
                        		// getInt fields above.
                        		ptDeviceDetails.setSmartPlatformPort(Integer.parseInt(platformPort));
							} catch (Exception e) {
								L.e(e.getMessage());
							}
                        }
                    }
                    
                    
                    if (jsonObject.has("parentItem")) {
                        // A missing key makes get throw. The comparison with the text "null" skips
                        // a JSON null parentItem before getJSONObject is tried.
                        if (null != jsonObject.get("parentItem") && !jsonObject.getString("parentItem").equals("null")) {
                            // The parent's typeId is read without a has check. If it is missing,
                            // the exception ends parsing, keeping the channel's own fields but no
                            // Host_ or Sub_ fields. A parent of any other type is ignored.
                            JSONObject parentItems = jsonObject.getJSONObject("parentItem");
                            // 4: 主机
                            if (parentItems.getInt("typeId") == 4) {
                                ptDeviceDetails.setHost_TypeId(4);
                                if (parentItems.has("caption")) {
                                    String caption = parentItems.getString("caption");
                                    if (!isEmpty(caption)) {
                                        ptDeviceDetails.setHost_Caption(caption);
                                    }
                                }
                                if (parentItems.has("id")) {
                                    String id = parentItems.getString("id");
                                    if (!isEmpty(id)) {
                                        ptDeviceDetails.setHost_Id(id);
                                    }
                                }
                                if (parentItems.has("ip")) {
                                    String ip = parentItems.getString("ip");
                                    if (!isEmpty(ip)) {
                                        ptDeviceDetails.setHost_Ip(ip);
                                    }
                                }
                                if (parentItems.has("parentId")) {
                                    String parentId = parentItems.getString("parentId");
                                    if (!isEmpty(parentId)) {
                                        ptDeviceDetails.setHost_ParentId(parentId);
                                    }
                                }
                                if (parentItems.has("username")) {
                                    String username = parentItems.getString("username");
                                    if (!isEmpty(username)) {
                                        ptDeviceDetails.setHost_Username(username);
                                    }
                                }
                                if (parentItems.has("password")) {
                                    String password = parentItems.getString("password");
                                    if (!isEmpty(password)) {
                                        ptDeviceDetails.setHost_Password(password);
                                    }
                                }
                                // The host port is read after the other host fields, so a
                                // non-numeric port keeps them but skips the grandparent.
                                if (parentItems.has("port")) {
                                    ptDeviceDetails.setHost_Port(parentItems.getInt("port"));
                                }
                                
                                if (parentItems.has("parentItem")) {
                                    if (null != parentItems.get("parentItem") && !parentItems.getString("parentItem").equals("null")) {
                                        // Same null test as for the channel's parentItem. The
                                        // grandparent is used only when its typeId is 3, and a
                                        // missing typeId ends parsing here.
                                        JSONObject grandpaItems = parentItems.getJSONObject("parentItem");
                                        // 3: 平台
                                        if (grandpaItems.getInt("typeId") == 3) {
                                            // This level reads caption, id, ip, parentId and port;
                                            // username and password are read only at the host
                                            // level.
                                            ptDeviceDetails.setSub_TypeId(3);
                                            if (grandpaItems.has("caption")) {
                                                String caption = grandpaItems.getString("caption");
                                                if (!isEmpty(caption)) {
                                                    ptDeviceDetails.setSub_Caption(caption);
                                                }
                                            }
                                            if (grandpaItems.has("id")) {
                                                String id = grandpaItems.getString("id");
                                                if (!isEmpty(id)) {
                                                    ptDeviceDetails.setSub_Id(id);
                                                }
                                            }
                                            if (grandpaItems.has("ip")) {
                                                String ip = grandpaItems.getString("ip");
                                                if (!isEmpty(ip)) {
                                                    ptDeviceDetails.setSub_Ip(ip);
                                                }
                                            }
                                            if (grandpaItems.has("parentId")) {
                                                String parentId = grandpaItems.getString("parentId");
                                                if (!isEmpty(parentId)) {
                                                    ptDeviceDetails.setSub_ParentId(parentId);
                                                }
                                            }
                                            if (grandpaItems.has("port")) {
                                                ptDeviceDetails.setSub_Port(grandpaItems.getInt("port"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (jsonObject.getInt("typeId") == 4) {
                    // typeId is read a second time here, and a type 4 node's other keys are
                    // ignored.
                    ptDeviceDetails.setTypeId(4);
                    if (jsonObject.has("authority")) {
                        JSONArray authority = jsonObject.getJSONArray("authority");
                        if (null != authority && authority.length() > 0) {
                            List<Integer> autlst = new ArrayList<Integer>();
                            for (int j = 0; j < authority.length(); j++) {
                                autlst.add(authority.getInt(j));
                            }
                            ptDeviceDetails.setAuthority(autlst);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 解析出错时保留已解析的字段
        }
        // Returned after an exception too, so a partial result looks the same to the caller as a
        // full one.
        return ptDeviceDetails;
    }
    
    /**
     * Only null and "" count as empty; whitespace such as " " is stored as a value.
     */
    public static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }
}
