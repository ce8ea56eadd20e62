import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SaveData 
{
    private RecordStore store = null;
    RecordEnumeration renum2 = null;

    public SaveData()
    {
        try 
        {
            store = RecordStore.openRecordStore("Demonic Girls", true);
            renum2 = store.enumerateRecords(null, null, true);
            if (renum2.hasNextElement() == false)
            {
                addRecord("0");
                addRecord("000000000000");
            }
        }
        catch (Exception e) 
        {
        }
    }

    public String[] readNames() 
    {
        String sz[] = new String[2];
        int i = 0;
        try 
        {
            RecordEnumeration renum = store.enumerateRecords(null, null, true);
            while (renum.hasNextElement()) 
            {
                renum.nextRecord();
                ByteArrayInputStream din = new ByteArrayInputStream(store.getRecord(i + 1));
                DataInputStream is = new DataInputStream(din);

                sz[i] = is.readUTF();
                i++;
            }
            return sz;
        }
        catch (Exception e) 
        {
            return sz;
        }
    }

    public void writeRecord(String name, int recordID) 
    {
        try 
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(name);
            byte[] rec = bout.toByteArray();

            store.setRecord(recordID, rec, 0, rec.length);

            bout.close();
            dout.flush();
        }
        catch (Exception e) 
        {
        }
    }

    public void addRecord(String name) 
    {
        try 
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(name);
            byte[] rec = bout.toByteArray();

            store.addRecord(rec, 0, rec.length);
            bout.close();
            dout.flush();
        }
        catch (Exception e) 
        {
        }
    }

    public void close() 
    {
        try 
        {
            store.closeRecordStore();
        } 
        catch (Exception e) 
        {
        }
    }
}
