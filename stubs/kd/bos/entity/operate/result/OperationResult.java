// Stand-in for the platform: the messages that a failed check adds.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }
}
