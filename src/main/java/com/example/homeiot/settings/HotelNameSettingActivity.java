/*
 * Lets the user build a three-part dotted device name, area.type.index such as "room.light.0", and
 * return it to the caller. onCreate starts from the name in the intent when that name has a dot
 * after its first character, and otherwise picks a default from the deviceType code. The area,
 * type and index button groups each replace one part through getStr and show the new name.
 * settingOnClick returns the name under the extra "name" with result code 1001.
 */
package com.example.homeiot.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.homeiot.R;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;

public class HotelNameSettingActivity extends Activity {

    private String token;
    /**
     * Starting name, shown before the intent is read and kept when no rule in onCreate matches.
     */
    private String deviceName="room.light.0";
    private String deviceType;
    private String flag;

    private TextView tv_device_name;//显示名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_hotel_device_name);
        tv_device_name=(TextView) findViewById(R.id.tv_device_name);
        // Token read from preferences with "" as the default.
        token=PrefUtils.getString(getApplication(),"is_user_token","");

        tv_device_name.setText(deviceName);

        Intent intent=getIntent();
        flag = intent.getStringExtra("flag");
        deviceType = intent.getStringExtra("deviceType");
        String tempName = intent.getStringExtra("deviceName");
        To.log("tempName:"+tempName);

        // indexOf > 0 keeps a passed name such as "toilet.tv.1". A name with no dot, or whose only
        // dot is at index 0, gets a default from the type instead.
        if(tempName.indexOf(".")>0){
            deviceName = tempName;
        }else if(deviceType.equals("20111")||deviceType.equals("20121")||deviceType.equals("20131")||deviceType.equals("20141")){
            deviceName = "room.light.0";
        }else if(deviceType.equals("20731")||deviceType.equals("20721")){
            deviceName = "room.dimmable_light.0";
        }else if(deviceType.equals("20311")||deviceType.equals("26211")){
            deviceName = "room.curtain.0";
        }else if(deviceType.equals("")){
            deviceName = "room.tv.0";
        }else if(deviceType.equals("")){
            deviceName = "room.aircondition.0";
        }

        tv_device_name.setText(deviceName);
    }

    /**
     * 第一级
     * @param view
     */
    public void room1OnClick(View view){
        // Area buttons replace the first part; for example, room2 on "room.light.0" gives
        // "living_room.light.0".
        deviceName=getStr(deviceName,"room",1);
        tv_device_name.setText(deviceName);
    }

    public void room2OnClick(View view){
        deviceName=getStr(deviceName,"living_room",1);
        tv_device_name.setText(deviceName);
    }

    public void room3OnClick(View view){
        deviceName=getStr(deviceName,"toilet",1);
        tv_device_name.setText(deviceName);
    }

    public void room4OnClick(View view){
        deviceName=getStr(deviceName,"balcony",1);
        tv_device_name.setText(deviceName);
    }

    public void room5OnClick(View view){
        deviceName=getStr(deviceName,"corridor",1);
        tv_device_name.setText(deviceName);
    }

    public void room6OnClick(View view){
        deviceName=getStr(deviceName,"cloakroom",1);
        tv_device_name.setText(deviceName);
    }
    public void room7OnClick(View view){
        deviceName=getStr(deviceName,"shower_room",1);
        tv_device_name.setText(deviceName);
    }
    /**
     * 第二级
     * @param view
     */
    public void type1OnClick(View view){
        // Type buttons replace the middle part; for example, type1 on "room.curtain.0" gives
        // "room.light.0".
        deviceName=getStr(deviceName,"light",2);
        tv_device_name.setText(deviceName);
    }

    public void type2OnClick(View view){
        deviceName=getStr(deviceName,"dimmable_light",2);
        tv_device_name.setText(deviceName);
    }

    public void type3OnClick(View view){
        deviceName=getStr(deviceName,"bed_lamp",2);
        tv_device_name.setText(deviceName);
    }

    public void type4OnClick(View view){
        deviceName=getStr(deviceName,"exhaust_fan",2);
        tv_device_name.setText(deviceName);
    }

    public void type5OnClick(View view){
        deviceName=getStr(deviceName,"curtain",2);
        tv_device_name.setText(deviceName);
    }

    public void type6OnClick(View view){
        deviceName=getStr(deviceName,"lace_curtain",2);
        tv_device_name.setText(deviceName);
    }

    public void type7OnClick(View view){
        To.log("type7");
        deviceName=getStr(deviceName,"aircondition",2);
        tv_device_name.setText(deviceName);
    }

    public void type8OnClick(View view){
        To.log("type8");
        deviceName=getStr(deviceName,"tv",2);
        tv_device_name.setText(deviceName);
    }

    /**
     * 第三级
     * @param view
     */
    public void order1OnClick(View view){
        // Index buttons replace the last part; order1 to order6 set it to "0" through "5".
        deviceName=getStr(deviceName,"0",3);
        tv_device_name.setText(deviceName);
    }
    public void order2OnClick(View view){
        deviceName=getStr(deviceName,"1",3);
        tv_device_name.setText(deviceName);
    }
    public void order3OnClick(View view){
        deviceName=getStr(deviceName,"2",3);
        tv_device_name.setText(deviceName);
    }
    public void order4OnClick(View view){
        deviceName=getStr(deviceName,"3",3);
        tv_device_name.setText(deviceName);
    }
    public void order5OnClick(View view){
        deviceName=getStr(deviceName,"4",3);
        tv_device_name.setText(deviceName);
    }
    public void order6OnClick(View view){
        deviceName=getStr(deviceName,"5",3);
        tv_device_name.setText(deviceName);
    }
    /**
     * 传入原始字符串和需要替换的字符串 1代表第一段 2代表第二段 3代表第三段
     * @param str
     * @param oneStr
     * @param part
     * @return
     */
    public String getStr(String str,String oneStr,int part){
        // firstDot is the index of the first dot and lastDot of the last, so "room.light.0" gives
        // firstDot=4 and lastDot=10.
        // Replacing part 1 with "toilet" keeps ".light.0" and gives "toilet.light.0". Part 2 with
        // "curtain" gives "room." + "curtain" + ".0". Part 3 with "2" gives "room.light.2".
        String s1;
        String s2;
        int firstDot=0;
        int lastDot=0;
        // One pass records where the dots are; the scan compares one-character substrings with
        // ".".
        for (int j = 0; j < str.length(); j++) {  //"aaa.aaa.aaa"
            if(str.substring(j,(j+1)).equals(".")){
                // A dot at index 0 leaves firstDot at 0, so the next dot is taken as the first.
                // With more than two dots, lastDot is the last one, and the extra parts fall inside
                // the second segment.
                if(firstDot==0){
                    firstDot=j;
                }else {
                    lastDot=j;
                }
            }
        }
        To.log("firstDot:"+firstDot+" lastDot:"+lastDot);
        // Any part other than 1 to 3 returns the input unchanged.
        if(part==1){//替换第一段
            // With no dot, firstDot stays 0, so substring(0) is the whole input and part 1
            // prepends: "tv" with "room" gives "roomtv".
            s1=str.substring(firstDot);
            s1=oneStr+s1;
            str=s1;
        }else if(part==2){
            s1=str.substring(0,(firstDot+1));
            s2=str.substring(lastDot);
            s1=s1+oneStr;
            s1=s1+s2;
            str=s1;
        }else if(part==3){
            // With a single dot, lastDot stays 0; for example, part 3 on "room.light" with "2"
            // keeps only "r" and gives "r2".
            s1=str.substring(0,(lastDot+1));
            s1=s1+oneStr;
            str=s1;
        }
        To.log("str:"+str);
        return str;

    }

    /**
     * 返回选定的设备名称
     */
    public void settingOnClick(View view){
        // Returns the current name under "name" with result code 1001.
        Intent intent=new Intent();
        intent.putExtra("name",deviceName);
        setResult(1001,intent);
        finish();
    }

    /**
     * 返回
     * @param view
     */
    public void back(View view){
        // Leaves without calling setResult, so the caller receives RESULT_CANCELED and no name.
        finish();
    }
}
