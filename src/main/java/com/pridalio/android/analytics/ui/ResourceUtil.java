package com.pridalio.android.analytics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalio.android.analytics.common.utils.Tracer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static access to the app's resources by name, resolved against the package of the first context
 * passed to initialize.
 */
public final class ResourceUtil {

    private static final String TAG = "ResourceUtil";     

    private static Context sAppContext;
    private static Resources sResources;
    private static Activity sActivity;
    private static String sPackageName;
    private static LayoutInflater sLayoutInflater;

    /**
     * Monitor guarding all the static fields above.
     */
    private static final Object lock = new Object[0];   

    private ResourceUtil() {
    }     

    /**
     * Only the first call has effect and later contexts are ignored. The application context is
     * kept rather than the caller's, so no Activity is held by it.
     */
    public static void initialize(final Context pContext) {
		synchronized (lock) {
			if (sAppContext == null) {
				sAppContext = pContext.getApplicationContext();

				sPackageName = sAppContext.getPackageName();
				sResources = sAppContext.getResources();
				sLayoutInflater = LayoutInflater.from(sAppContext);
			}
		}
    }

    static void setActivity(final Activity pActivity) {
        synchronized (lock) {
            sActivity = pActivity;
        }
    }
    static void removeActivity() {
        sActivity = null;
    }

    /**
     * Context 객체를 반환한다.
     * @return Context 객체
     */   
    public static Context getContext() {
        synchronized (lock) {
            return sAppContext;
        }
    }

    public static Activity getActivity() {
        synchronized (lock) {
            return sActivity;
        }
    }

    /**
     * 포함된 String Resource의 String 값을 반환한다.
     * @param pId String Resource ID
     * @return ID에 해당하는 String
     */
    public static String getString(final String pId) {     
		synchronized (lock) {
			int id = getResourceId(pId, "string");

			// 0 means an unknown name or no initialize yet, which gives an empty string; "Not
			// Defined String" marks an id that resolved but failed to load.
			if (id == 0) {
				return "";
			} else {
				try {
					return sResources.getString(id);
				} catch (Resources.NotFoundException err) {
					Tracer.error(TAG, err.toString());
					return "Not Defined String";
				}
			}
		}
    }

    /**
     * 파라미터가 포함된 String Resource의 String 값을 반환한다.
     * @param pId String Resource ID
     * @param pArgs 포함될 파라미터
     * @return 파라미터이 포함된 String
     */
    public static String getString(final String pId, final Object... pArgs) {        
		synchronized (lock) {
			int id = getResourceId(pId, "string");

			// Same fallbacks as getString(String); pArgs fill the format placeholders of the
			// resource.
			if (id == 0) {
				return "";
			} else {
				try {
					return sAppContext.getString(id, pArgs);
				} catch (Resources.NotFoundException err) {
					Tracer.error(TAG, err.toString());
					return "Not Defined String";
				}
			}
		}
    }

    /**
     * 포함된 Layout을 View 객체로 반환한다.
     * @param pId Layout Resource ID
     * @return 생성되어 있는 View 객체
     */
    public static View getLayout(final String pId) {
        synchronized (lock) {
            int id = getResourceId(pId, "layout");
            // null when the layout name is unknown or initialize has not run.
            if (id == 0) {
                return null;
            } else {
                return sLayoutInflater.inflate(id, null);
            }
        }
    }

    /**
     * 포함된 Layout을  ViewGroup에 추가된 View 객체로 반환한다.
     * @param pId LayoutResource ID
     * @param pRoot View를 포함할 ViewGroup
     * @param pAttachToRoot View를 ViewGroup에 포함할 지 여부
     * @return 생성되어 있는 View 객체
     */
    public static View getLayout(final String pId, final ViewGroup pRoot,
            final boolean pAttachToRoot) {
        synchronized (lock) {
            int id = getResourceId(pId, "layout");
            if (id == 0) {
                return null;
            } else {
                return sLayoutInflater.inflate(id, pRoot, pAttachToRoot);
            }
        }
    }    

    /**
     * 포함된 Color 값을 반환한다.
     * @param pId Color Resource ID
     * @return ID에 해당하는 Color 값
     */
    public static int getColor(final String pId) {      
		synchronized (lock) {
			int id = getResourceId(pId, "color");

			// An unknown color falls back to opaque white, ARGB 0xFFFFFFFF.
			if (id == 0) {
				return 0xFFFFFFFF;
			} else {
				return sResources.getColor(id);
			}
		}
    }

    /**
     * 포함된 Drawable을 반환한다.
     * @param pId Drawable Resource ID
     * @return ID에 해당하는 Drawable
     */
    public static Drawable getDrawable(final String pId) {        
		synchronized (lock) {
			int id = getResourceId(pId, "drawable");

			if (id == 0) {
				return null;
			}
			return sResources.getDrawable(id);
		}
    }

    /**
     * 포함된 XML을 반환한다.
     * @param pId XML Resource ID
     * @return ID에 해당하는 XML
     */
    public static XmlResourceParser getXml(final String pId) {
		synchronized (lock) {
			int id = getResourceId(pId, "xml");

			if (id == 0) {
				return null;
			}
			return sResources.getXml(id);
		}
    }
    
    public static InputStream openAsset(final String pFileName) throws IOException {
        synchronized (lock) {
            // Returns null rather than throwing before initialize.
            if (sAppContext == null) {
                return null;
            }
            return sAppContext.getAssets().open(pFileName);
        }
    }    

    /**
     * Resource로부터 패키지에 속한 리소스의 id값을 구한다.
     * @param pName 리소스 이름
     * @param pType 리소스 타입
     * @return 패키지에 속한 리소스의 id값
     */
    public static int getResourceId(final String pName,
            final String pType) {
        synchronized (lock) {
            // getIdentifier also returns 0 for an unknown name, so 0 is the single "not found"
            // value callers check.
            if (sResources == null) {
                return 0;
            }

            return sResources.getIdentifier(pName, pType, sPackageName);
        }
    }
    
    public static int[] getMultiResourcesId(final String pName, final String pType) {
        synchronized (lock) {
            // {0} is returned before initialize or for an unknown name.
            int[] id = {0};
            if (sResources != null) {
                int resId = sResources.getIdentifier(pName, pType, sPackageName);
                if (resId != 0) {
                    id = sResources.getIntArray(resId);
                }
            }
            return id;
        }
    }
}
